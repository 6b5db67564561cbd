/*
 * Prepares the crosstab-to-chart dialog. The first refresh builds the wz_data_-prefixed elements,
 * creates a FontSetting for data and gathers chart type information into one JSON object. Every
 * refresh then binds the elements, fills the font view logic with the font setting's HTML and
 * fills the chartTypes view logic with the chart type JSON as a string.
 */
package com.mirevo.web.modules.webreport.client.ui.common;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.ChartTypes;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.ui.BaseUIModel;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.util.template.ViewLogic;

public class Crosstab2ChartDialog extends BaseUIModel {
    private boolean init = false;
    public Label labResource;
    public Label labShowValue;
    public Label labAxis1;
    public Label labAxis2;
    public Label labCategory;
    public Label labSeries;
    public Label labCompTitle;

    private FontSetting fontSetting;
    /**
     * Holds primary (the array of primary types), typeList (each primary type keyed by its name)
     * and combo (each name mapped to its combo types).
     */
    private JSONObject chartTypeInfo;

    public Crosstab2ChartDialog(WRPTCActionEnv env) throws WRException {
        super(Crosstab2ChartDialog.class.getName());
        this.env = env;
    }

    private void initUI() throws WRException {
        if(this.init) return;
        String prefix = "wz_data_";
        this.buildUIElements(prefix, null, true);
        this.fontSetting = new FontSetting(env, "data");
        initChartTypeInfo();
        this.init = true;
    }

    private void initChartTypeInfo(){
        this.chartTypeInfo = new JSONObject();
        try{
            JSONArray primaryTypes = ChartTypes.getAllPrimaryTypes();

            JSONObject comboTypes = new JSONObject();
            JSONObject pTypes = new JSONObject();
            // Each type's name keys both maps, so two primary types with the same name keep only
            // the later entry.
            for(int i=0; i < primaryTypes.length(); i++){
                JSONObject type = primaryTypes.getJSONObject(i);
                String typeName = type.getString("name");
                JSONArray combo = ChartTypes.getAllComboTypes(typeName);
                comboTypes.put(typeName, combo);
                pTypes.put(typeName, type);
            }
            // The three keys are added only after the loop ends. If any step throws, the exception
            // is swallowed and chartTypeInfo stays an empty object, which refresh still sends as a
            // string.
            this.chartTypeInfo.put("primary", primaryTypes);
            this.chartTypeInfo.put("typeList", pTypes);
            this.chartTypeInfo.put("combo", comboTypes);
        } catch (Exception e){
        }
    }

    public JSONObject getJSONData() {
        return null;
    }

    public void refresh() throws WRException {
        initUI();
        bindsUIElements(true);

        ViewLogic view = V.getViewLogic("font");
        if(view != null){
            fontSetting.refresh();
            view.setValue(fontSetting.getHtmlString());
        }

        view = V.getViewLogic("chartTypes");
        if(view != null){
            view.setValue(chartTypeInfo.toString());
        }
    }
}

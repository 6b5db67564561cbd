/*
 * Prepares the chart-to-crosstab dialog. The first refresh creates a FontSetting for data and
 * builds the wz_data_-prefixed elements, and later refreshes skip that. Every refresh binds the
 * elements and, when a font view logic exists, refreshes the font setting and sets its HTML as the
 * value.
 */
package com.mirevo.web.modules.webreport.client.ui.common;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.ui.BaseUIModel;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.util.template.ViewLogic;

public class Chart2CrosstabDialog extends BaseUIModel {
    private boolean init = false;
    private FontSetting fontSetting;

    public Label labResource;
    public Label labRows;
    public Label labCols;
    public Label labSummary;
    public Label labCompTitle;

    public Chart2CrosstabDialog(WRPTCActionEnv env) throws WRException {
        super(Chart2CrosstabDialog.class.getName());
        super.init(env);
    }
    
    private void initUI() throws WRException {
        if(this.init){
            return;
        }
        String prefix = "wz_data_";
        // Created before the elements are built; refresh relies on it being non-null, which holds
        // because refresh always calls initUI first.
        this.fontSetting = new FontSetting(env, "data");
        this.buildUIElements(prefix, null, true);
        this.init = true;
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
    }
}

/*
 * Manages the insert wizard for a chart, crosstab or table component. The first refresh builds the
 * "wz_data_"-prefixed elements, a FontSetting named "data", and a data panel plus a component
 * definition chosen by the type. Each refresh then binds the elements. It writes the font panel's
 * HTML, the data panel's HTML and the definition's string into their elements.
 */
package com.mirevo.web.modules.webreport.client.ui.common;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.ChartDef;
import com.mirevo.web.beans.ComponentDef;
import com.mirevo.web.beans.CrosstabDef;
import com.mirevo.web.beans.TableDef;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.ui.BaseUIModel;
import com.mirevo.web.modules.webreport.client.ui.Button;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.modules.webreport.client.ui.wizard.AbstractPanel;
import com.mirevo.web.modules.webreport.client.ui.wizard.ChartPanel;
import com.mirevo.web.modules.webreport.client.ui.wizard.CrosstabPanel;
import com.mirevo.web.modules.webreport.client.ui.wizard.TablePanel;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.util.template.ViewLogic;

/**
 * This class is the control manager for inserting wizzard.
 */
public class InsertingWizzard extends BaseUIModel {
    /**
     * Type names that initUI compares case-insensitively.
     */
    public static final String COMP_TYPE_CHART = "Chart";
    public static final String COMP_TYPE_CROSSTAB = "Crosstab";
    public static final String COMP_TYPE_TABLE = "Table";

    private boolean init = false;

    private String compType;
    /**
     * the data panel for the corresponding component type.
     */
    private AbstractPanel dataPanel;
    /**
     * definition of the component.
     */
    private ComponentDef compDef;

    /**
     * controls the elements on the dialog interface.
     */
    public Label labCompTitle, labDs;
    public Button btnFilter;
    private FontSetting fontSetting;

    public InsertingWizzard(WRPTCActionEnv env, String type, String className)
            throws WRException {
        // className is passed to the base model instead of this class's own name.
        super(className);
        this.env = env;
        this.compType = type;
    }

    private void initUI()
            throws WRException {
        if (init)
            return;

        String prefix = "wz_data_";
        this.fontSetting = new FontSetting(env, "data"); // NON-NLS
        this.buildUIElements(prefix, null, true);

        // The type picks the pair: "chart" gives ChartPanel and ChartDef, and "CROSSTAB" gives
        // CrosstabPanel and CrosstabDef. Any other value, "Table" included, falls to TablePanel
        // and TableDef, and a null type throws NullPointerException.
        if (compType.equalsIgnoreCase(COMP_TYPE_CHART)) {
            this.dataPanel = new ChartPanel();
            this.compDef = new ChartDef();
        } else if (compType.equalsIgnoreCase(COMP_TYPE_CROSSTAB)) {
            this.dataPanel = new CrosstabPanel();
            this.compDef = new CrosstabDef();
        } else {
            this.dataPanel = new TablePanel();
            this.compDef = new TableDef();
        }
        // The chosen panel gets env before the flag is set, so a failure here leaves init false.
        dataPanel.init(env);

        init = true;
    }

    public JSONObject getJSONData() {
        return null;
    }

    public void refresh()
            throws WRException {
        initUI();
        bindsUIElements(true);
        ViewLogic viewLogic = V.getViewLogic("font");
        // Each sub-model is refreshed only when its element exists, so a missing element skips its
        // rendering work.
        if (viewLogic != null) {
            fontSetting.refresh();
            viewLogic.setValue(fontSetting.getHtmlString());
        }
        viewLogic = V.getViewLogic("data_panel");
        if (viewLogic != null) {
            dataPanel.refresh();
            viewLogic.setValue(dataPanel.getHtmlString());
        }
        // The definition string comes from compDef.toString, whichever type was chosen.
        viewLogic = V.getViewLogic("compDef");
        // set the component definition to the element.
        if (viewLogic != null)
            viewLogic.setValue(compDef.toString());
    }
}

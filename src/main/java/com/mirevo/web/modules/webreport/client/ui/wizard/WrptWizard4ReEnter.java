/*
 * Renders the data step of a wizard opened for an existing report component. The first refresh
 * builds "wz_data_"-prefixed UI elements and a "data" font setting. It also creates a data panel
 * chosen by the component type: "Chart" gives ChartPanel, "Crosstab" gives CrosstabPanel, and
 * anything else, including "Table", gives TablePanel4ReEnter. Every refresh binds the elements and
 * writes the HTML of the font setting and the data panel into their slots. getJSONData returns
 * null.
 */
package com.mirevo.web.modules.webreport.client.ui.wizard;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.ui.BaseUIModel;
import com.mirevo.web.modules.webreport.client.ui.Button;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.modules.webreport.client.ui.common.FontSetting;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.util.template.ViewLogic;

public class WrptWizard4ReEnter extends BaseUIModel {
    public static final String COMP_TYPE_CHART = "Chart";
    public static final String COMP_TYPE_CROSSTAB = "Crosstab";
    public static final String COMP_TYPE_TABLE = "Table";

    /**
     * Makes initUI run once, so the panel and font setting persist across refreshes.
     */
    private boolean init = false;
    private String compType;
    private AbstractPanel dataPanel;
    public Label labCompTitle;
    public Label labDs;
    public Button btnFilter;

    private FontSetting fontSetting;

    public WrptWizard4ReEnter(WRPTCActionEnv env, String type, String className) throws WRException {
        super(className);
        this.env = env;
        this.compType = type;
    }

    private void initUI() throws WRException
    {
        if (init)
            return;

        final String prefix = "wz_data_";
        buildUIElements(prefix, null, true);
        fontSetting = new FontSetting(env, "data");

        // Matching ignores case, so "chart" also selects the chart panel.
        if (this.compType.equalsIgnoreCase(COMP_TYPE_CHART))
        {
            dataPanel = new ChartPanel();
        }
        else if (this.compType.equalsIgnoreCase(COMP_TYPE_CROSSTAB))
        {
            dataPanel = new CrosstabPanel();
        }
        else
        {
            dataPanel = new TablePanel4ReEnter();
        }

        // The panel gets the wizard's env before its first refresh.
        dataPanel.init(env);

        init = true;
    }

    public JSONObject getJSONData()
    {
        return null;
    }

    public void refresh() throws WRException
    {
        initUI();
        bindsUIElements(true);

        ViewLogic v = V.getViewLogic("font");
        // The font setting is refreshed only when the template has a "font" slot, which skips
        // rendering the template does not use.
        if (v != null)
        {
            fontSetting.refresh();
            v.setValue(fontSetting.getHtmlString());
        }
        v = V.getViewLogic("data_panel");
        if (v != null)
        {
            dataPanel.refresh();
            v.setValue(dataPanel.getHtmlString());
        }
    }
}

/*
 * Builds the options panel for the FormatTypes.PS export format, which ExportDialog renders and
 * embeds as HTML. The first refresh puts that format's default attributes into the view context
 * under "PS" and builds the UI elements from them. Every refresh then rebinds the elements and
 * fills the "styleGroup" repeat with the shared style list.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.FormatTypes;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.ui.BaseUIModel;
import com.mirevo.web.modules.webreport.client.ui.Check;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.modules.webreport.client.ui.OptionEx;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.util.template.ViewLogic;

import java.util.List;
import java.util.Map;

public final class Export2Psc extends BaseUIModel {

    public List<OptionEx> styleOptions;

    public Label labStyle;

    public Check chkNoMargin;

    /**
     * Becomes true after the first initUI, so later refreshes skip reloading defaults and
     * rebuilding elements.
     */
    private boolean init = false;

    public Export2Psc(WRPTCActionEnv env) throws WRException {

        super(Export2Psc.class.getName());
        this.env = env;
    }

    private void initUI() {
        if (init) return;

        String F = "export_";
        Map attrs = FormatTypes.PS.getDefaultAttributes();
        V.putContextValue("PS", attrs);
        buildUIElements(F, attrs);

        init = true;
    }

    public void refresh() {
        initUI();

        bindsUIElements();

        ViewLogic v = V.getViewLogic("styleGroup");
        if (v != null) {
            // styleOptions must be assigned before refresh whenever the template has a styleGroup;
            // ExportDialog.buildPanels assigns it first.
            v.setIterations(styleOptions.size());
            v.putContextValue("styles", styleOptions);
        }
    }

    public JSONObject getJSONData() {

        return null;
    }
}

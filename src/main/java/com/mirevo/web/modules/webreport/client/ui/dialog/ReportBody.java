/*
 * Defines a properties dialog for the report body with one ReportBodyPanel. Before refresh it
 * stores "ChangeMultiPropertiesAction" in the view context under submitAction, so the value is
 * there while the dialog renders.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.util.ID;

import java.util.Locale;

public final class ReportBody extends AbstractPropertiesDialog {
    public static final String ID_PREFIX = "dlg_formatpaper_";

    public ReportBody(Locale rc, ID tmid, ID cid, String wid, String compName, WRPTCActionEnv env) throws WRException {
        super(rc, tmid, cid, wid, compName);
        super.init(env);
        // Set before refresh, so the view's submitAction is already set whenever the dialog's
        // content is built.
        V.putContextValue("submitAction", "ChangeMultiPropertiesAction");
        refresh();
    }
    @Override
    protected void initPanels() throws WRException {
        // Builds the only panel, passing the inherited env, and adds the panel's JSON to params.
        panels.add(new ReportBodyPanel("ReportBody", locale, terminalId, channelId, subReport, componentName, env));
        addUIModels("ReportBody", panels.get(0));
        params.add(panels.get(0).getJSONData());
    }
}

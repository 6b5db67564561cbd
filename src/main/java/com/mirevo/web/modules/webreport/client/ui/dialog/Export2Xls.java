/*
 * Builds the options panel for the FormatTypes.EXCEL export format, which ExportDialog renders
 * into its own page. On the first refresh the EXCEL default attributes go into the view context
 * under "EXCEL" and are used to build the UI elements with the "export_" prefix. Each refresh
 * rebinds those elements and sizes the "styleGroup" repeat to the shared style list.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.FormatTypes;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.ui.BaseUIModel;
import com.mirevo.web.modules.webreport.client.ui.Check;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.modules.webreport.client.ui.Option;
import com.mirevo.web.modules.webreport.client.ui.OptionEx;
import com.mirevo.web.modules.webreport.client.ui.Radio;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.util.template.ViewLogic;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Export2Xls extends BaseUIModel {

    public List<OptionEx> styleOptions;

    public Label labStyle,
            labWordWrap,
            labPageHeader,
            labPageFooter,
            labVersion,
            labDataFormat;

    public Radio rdoPreserveLayout,
            rdoNormalLayout,
            rdoExcel2000;

    public Check chkIncludeShapes,
            chkGridlines;

    public ArrayList<Option> b_word_wraps,
            i_vers;

    /**
     * Records that initUI has run, so repeated refreshes reuse the built elements.
     */
    private boolean init = false;

    public Export2Xls(WRPTCActionEnv env) throws WRException {

        super(Export2Xls.class.getName());
        this.env = env;
    }

    private void initUI() {
        if (init) return;

        String F = "export_";
        Map attrs = FormatTypes.EXCEL.getDefaultAttributes();
        V.putContextValue("EXCEL", attrs);
        buildUIElements(F, attrs);

        init = true;
    }

    public void refresh() {
        initUI();

        bindsUIElements();

        ViewLogic v = V.getViewLogic("styleGroup");
        if (v != null) {
            // Needs styleOptions set first; an empty list gives zero iterations and no style
            // entries.
            v.setIterations(styleOptions.size());
            v.putContextValue("styles", styleOptions);
        }
    }

    public JSONObject getJSONData() {

        // Returns null, so callers must not rely on JSON data from this panel.
        return null;
    }
}

/*
 * Builds the options panel for the FormatTypes.TEXT export format, which ExportDialog renders and
 * embeds. The first refresh stores the TEXT default attributes in the view context under "TEXT"
 * and builds the UI elements with the "export_" prefix. Every refresh rebinds the elements and
 * hands the style list to the "styleGroup" view logic. The style list is owned by the caller,
 * which assigns it before refresh.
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

public final class Export2Txt extends BaseUIModel {

    public List<OptionEx> styleOptions;

    public Label labStyle,
            labDelimiterFormat,
            labDelimter,
            labHorizontalDensity,
            labVerticalDensity;

    public Radio rdoWindowsEndLine,
            rdoUnixEndLine;

    public Check chkDelimited,
            chkQuoteMark,
            chkRepeatLast,
            chkUserDensity,
            chkTxtCompress,
            chkHeaderFooter;

    public ArrayList<Option> delimiter_formats;

    /**
     * Set at the end of initUI; all later calls to initUI return at once.
     */
    private boolean init = false;

    public Export2Txt(WRPTCActionEnv env) throws WRException {

        super(Export2Txt.class.getName());
        this.env = env;
    }

    private void initUI() {
        if (init) return;

        String F = "export_";
        Map attrs = FormatTypes.TEXT.getDefaultAttributes();
        V.putContextValue("TEXT", attrs);
        buildUIElements(F, attrs);

        init = true;
    }

    public void refresh() {
        initUI();

        bindsUIElements();

        ViewLogic v = V.getViewLogic("styleGroup");
        if (v != null) {
            // With three style options the styleGroup block repeats three times, and each pass
            // reads the same "styles" list placed in its context.
            v.setIterations(styleOptions.size());
            v.putContextValue("styles", styleOptions);
        }
    }

    public JSONObject getJSONData() {

        // Returns null; the panel reaches the dialog only through its rendered HTML string.
        return null;
    }
}

/*
 * Builds the options panel for the FormatTypes.RTF export format, which ExportDialog embeds as
 * rendered HTML. On the first refresh the RTF default attributes are stored in the view context
 * under "RTF" and used to build the UI elements. Each refresh after that rebinds the elements and
 * repeats the "styleGroup" block once per style option.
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

public final class Export2Rtf extends BaseUIModel {

    public List<OptionEx> styleOptions;

    public Label labStyle;

    public Check chkBestEditing;

    public Check chkNoMargin;

    /**
     * Guards initUI so defaults are loaded and elements are built once per instance.
     */
    private boolean init = false;

    public Export2Rtf(WRPTCActionEnv env) throws WRException {

        super(Export2Rtf.class.getName());
        this.env = env;
    }

    private void initUI() {
        if (init) return;

        String F = "export_";
        Map attrs = FormatTypes.RTF.getDefaultAttributes();
        V.putContextValue("RTF", attrs);
        buildUIElements(F, attrs);

        init = true;
    }

    public void refresh() {
        initUI();

        bindsUIElements();

        ViewLogic v = V.getViewLogic("styleGroup");
        if (v != null) {
            // If styleOptions is still null here, size() throws, so the caller must set the list
            // before refresh.
            v.setIterations(styleOptions.size());
            v.putContextValue("styles", styleOptions);
        }
    }

    public JSONObject getJSONData() {

        return null;
    }
}

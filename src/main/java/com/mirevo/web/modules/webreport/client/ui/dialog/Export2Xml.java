/*
 * Builds the options panel for the FormatTypes.XML export format, which ExportDialog renders and
 * embeds. The first refresh puts the XML default attributes into the view context under "XML" and
 * builds the UI elements from them. Each refresh rebinds the elements and fills the "styleGroup"
 * repeat from styleOptions.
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

public final class Export2Xml extends BaseUIModel {

    public List<OptionEx> styleOptions;

    public Label labStyle,
            labSchemaFile;

    public Check chkOnlyData;

    /**
     * Guards initUI so the defaults and elements are set up once per panel.
     */
    private boolean init = false;

    public Export2Xml(WRPTCActionEnv env) throws WRException {

        super(Export2Xml.class.getName());
        this.env = env;
    }

    private void initUI() {
        if (init) return;

        String F = "export_";
        Map attrs = FormatTypes.XML.getDefaultAttributes();
        V.putContextValue("XML", attrs);
        buildUIElements(F, attrs);

        init = true;
    }

    public void refresh() {
        initUI();

        bindsUIElements();

        ViewLogic v = V.getViewLogic("styleGroup");
        if (v != null) {
            // styleOptions must be non-null before refresh when the styleGroup exists, or size()
            // throws.
            v.setIterations(styleOptions.size());
            v.putContextValue("styles", styleOptions);
        }
    }

    public JSONObject getJSONData() {

        return null;
    }
}

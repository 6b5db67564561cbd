/*
 * Builds the report-body properties panel with the tab, name, color, width and border-line labels,
 * then applies the component's PropertiesDef. The constructor attaches env and creates propsDef
 * before refresh. initUI builds the elements once, under the "reportbody_" prefix, guarded by the
 * init flag. Each refresh then rebinds them and processes the properties again.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.PropertiesDef;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.json.JSONObject;

import java.util.Locale;

public class ReportBodyPanel extends AbstractPropertiesDialogPanel {
    private static final String ID_PREFIX = "reportbody_";
    private PropertiesDef propsDef;
    /**
     * Stops buildUIElements from running again when refresh is called several times.
     */
    private boolean init = false;
    public Label generalTab;
    public Label borderTab;
    public Label labName;
    public Label labColor;
    public Label width;
    public Label leftLine;
    public Label bottomLine;
    public Label rightLine;
    public Label topLine;

    public ReportBodyPanel(String id, Locale rc, ID tmid, ID cid, String wid, String compName, WRPTCActionEnv env) throws WRException {
        super(id, ReportBodyPanel.class.getName(), rc, tmid, cid, wid, compName);
        super.init(env);
        propsDef = new PropertiesDef(compName);
        refresh();
    }

    private void initUI() {
        if (init)
            return;
        // A null attribute map is passed, so the elements are built from the prefix alone.
        buildUIElements(ID_PREFIX, null);

        init = true;
    }

    public void refresh() throws WRException{
        initUI();
        bindsUIElements();
        // Runs after binding, so the PropertiesDef values go onto elements that are already bound.
        processProps(propsDef);
    }

    @Override
    public JSONObject getJSONData() {
        return jsonObj;
    }
}

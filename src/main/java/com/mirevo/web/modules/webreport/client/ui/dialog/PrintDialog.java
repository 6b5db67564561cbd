/*
 * Prepares the print dialog's view data. The export settings are serialised to a string, the
 * server's available printers are serialised to a JSON string, and an embedded PrintPanel is
 * rendered as HTML. On the first refresh, initUI builds the PRINT ExportDef with the job name set
 * to the report file name without its suffix and the user name set to the current user id. It then
 * calls buildPrinters, which fills both the printer JSON and the printers option list. After that,
 * refresh writes each value into whichever view slots the template has. It creates a new
 * PrintPanel each time, gives it the printers list and inlines that panel's HTML.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.Result;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ExportDef;
import com.mirevo.web.beans.FormatTypes;
import com.mirevo.web.beans.PrinterInfo;
import com.mirevo.web.modules.webreport.WebReportService;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.ui.BaseUIModel;
import com.mirevo.web.modules.webreport.client.ui.Button;
import com.mirevo.web.modules.webreport.client.ui.OptionEx;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.util.template.ViewLogic;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class PrintDialog extends BaseUIModel {
    public static final String ID_PREFIX = "print_";

    public Button btnPageSetup;
    public Button btnOk;
    public Button btnCancel;
    public Button btnHelp;
    private String exportdef;
    private String printerinfos;
    private List<OptionEx> printers;
    /**
     * Guards initUI, so the printers are fetched from the service only once per dialog instance.
     */
    private boolean init = false;

    public PrintDialog(WRPTCActionEnv env) throws WRException {
        super(PrintDialog.class.getName());
        this.env = env;
    }

    private void initUI() throws WRException{
        if (init)
            return;
        String prefix = ID_PREFIX;
        FormatTypes.Type type = FormatTypes.PRINT;
        ExportDef oExportdef = new ExportDef(type.intType());
        oExportdef.setAttributes(type.getDefaultAttributes());
        String rptName =  env.getReportWindow().getReport().getReportInfo().getReportName();
        rptName = FileUtil.getFileNameWithoutSuffix(rptName);
        // A clone is put back under the key before setValue. As a result, job_name and user_name
        // change only the cloned entries, not the instances that came from getDefaultAttributes.
        // For example, a report named "sales.rpt" gives a job_name of "sales", assuming the helper
        // strips the final extension.
        oExportdef.put("job_name", oExportdef.get("job_name").cloneIt());
        oExportdef.get("job_name").setValue(rptName);
        String user = env.getReportWindow().getUserInfo().getUserID();
        oExportdef.put("user_name", oExportdef.get("user_name").cloneIt());
        oExportdef.get("user_name").setValue(user);
        exportdef = oExportdef.toString();
        // Must run before refresh uses the printpanel slot. It is the only place that fills the
        // printers list that the PrintPanel receives.
        printerinfos = buildPrinters();

        buildUIElements(prefix, null);
        init = true;
    }

    public void refresh() throws WRException{
        initUI();
        // A null ViewLogic means the template has no such slot, so that value is skipped.
        ViewLogic v = V.getViewLogic("printerinfos");
        if (v != null)
            v.setValue(printerinfos.toString());
        v = V.getViewLogic("exportdef");
        if (v != null)
            v.setValue(exportdef.toString());
        v = V.getViewLogic("printpanel");
        if (v != null) {
            // A new PrintPanel is built on every refresh. Its printer options are the same list
            // instances made once by buildPrinters.
            PrintPanel panel = new PrintPanel(env);
            panel.setPrinters(printers);
            panel.refresh();
            v.setValue(panel.getHtmlString());
        }
        bindsUIElements();
    }
    public JSONObject getJSONData() {
        return null;
    }

    /**
     * Asks the WebReportService for the available printers. A non-zero error code becomes a
     * WRException carrying that code. For each printer it builds an OptionEx with a running index
     * starting at 0, and marks only the first option as selected. It also maps the printer name to
     * that printer's JSON. For example, printers A and B give options A (index 0, selected) and B
     * (index 1), and the JSON {"A":{...},"B":{...}}. With no printers it returns an empty JSON
     * object and an empty list.
     */
    private String buildPrinters() throws WRException {
        JSONObject root = new JSONObject();
        WebReportService ws = env.getWebReportService();
        Result r = ws.getAvailablePrinters();
        if (r.getErrorCode() != 0) {
            WRException we = new WRException(r.getErrorCode());
            throw we;
        }
        @SuppressWarnings("unchecked")
        Collection<PrinterInfo> infos = (Collection) r.getResultObject();
        printers = new ArrayList<OptionEx>();
        int i = 0;
        for (PrinterInfo info : infos) {
            String name = info.getPritnerName();
            OptionEx op = new OptionEx(name);
            if (i == 0)
                op.setSelected(true);
            op.setIndex(i ++);
            printers.add(op);
            try {
                // A JSONException here is only printed, so the printer stays in the option list
                // even though it is missing from the JSON string.
                root.put(name, info.toJSONObject());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return root.toString();
    }
}

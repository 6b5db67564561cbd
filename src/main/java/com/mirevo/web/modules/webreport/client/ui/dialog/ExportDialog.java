/*
 * Builds the main export dialog and prepares the data its page script reads. The first refresh
 * collects every format's JSON description into premap, creates a PDF export definition named
 * after the current report, loads the style list from WebReportService, builds the dialog elements
 * and renders one embedded panel per format. Every refresh rebinds the elements and writes premap
 * and exportdef as strings into their view logic slots. All format panels receive the same
 * styleOptions list object.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.Result;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ExportDef;
import com.mirevo.web.beans.FormatTypes;
import com.mirevo.web.beans.ReportStyle;
import com.mirevo.web.modules.webreport.WebReportService;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.ui.BaseUIModel;
import com.mirevo.web.modules.webreport.client.ui.Button;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.modules.webreport.client.ui.OptionEx;
import com.mirevo.web.modules.webreport.client.ui.Radio;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.util.template.ViewLogic;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Export setting dialog.
 */
public final class ExportDialog extends BaseUIModel {

    /**
     * Prefix used for ui elements in this dialog
     */
    public final static String ID_PREFIX = "export_";

    public Label labFormat,
            labFile,
            labXML,
            labPDF,
            labHTML,
            labExcel,
            labText,
            labRTF,
            labPostScript;

    public Radio rdoViewRest,
            rdoSaveFile,
            rdoSaveVers;

    public Button btnMore, btnLess, btnPageSetup;

    private ArrayList<OptionEx> styleOptions;

    /**
     * Maps each format's strType to its JSON description; refresh serializes it for the page.
     */
    private Map<String, Object> premap;

    /**
     * The export definition shown first: PDF with its default attributes and the report's base
     * file name.
     */
    private ExportDef exportdef;

    private boolean init = false;

    /**
     * Constructor
     */
    public ExportDialog(WRPTCActionEnv env) throws WRException {

        super(ExportDialog.class.getName());
        this.env = env;
    }

    private void initUI() throws WRException {
        if (init) return;

        String F = ID_PREFIX;

        premap = new HashMap<String, Object>();
        List<FormatTypes.Type> types = FormatTypes.getAllFormats();
        for (FormatTypes.Type t : types) premap.put(t.strType(), t.toJSONObject());

        FormatTypes.Type dt = FormatTypes.PDF;
        // PDF is the default format; its default attributes are copied onto the new definition.
        exportdef = new ExportDef(dt.intType());
        exportdef.setAttributes(dt.getDefaultAttributes());
        String rptName = env.getReportWindow().getReport().getReportInfo().getReportName();
        // The suffix is dropped, so a report named "sales.rpt" gives the file name "sales".
        rptName = FileUtil.getFileNameWithoutSuffix(rptName);
        exportdef.setFileName(rptName);

        // Get style list

        styleOptions = new ArrayList<OptionEx>();
        WebReportService ws = env.getWebReportService();
        Result result = ws.getSupportedReportStyles();
        // Any nonzero error code aborts initialization with a WRException carrying that code,
        // leaving init false.
        if (result.getErrorCode() != 0) {
            WRException we = new WRException(result.getErrorCode(), "Can not get style list.");
            throw we;
        }

        Collection<ReportStyle> styles = (Collection<ReportStyle>) result.getResultObject();
        int i = 1;
        for (ReportStyle style : styles) {
            String styleName = style.getName();
            // Names ending in "*" are skipped and indexes count only kept styles: for "A", "B*",
            // "C", A gets index 1 and C gets index 2.
            if (!styleName.endsWith("*")) {
                OptionEx opt = new OptionEx(styleName);
                opt.setIndex(i++);
                styleOptions.add(opt);
            }
        }
        // The first kept style is relabeled and preselected; at least one kept style is required,
        // or get(0) throws.
        styleOptions.get(0).setDispValue("&lt;No Style&gt;");
        styleOptions.get(0).setSelected(true);

        buildUIElements(F, null, true);

        // Runs after buildUIElements, making viewing the result the default output choice.
        rdoViewRest.setChecked(true);

        // Runs last, once styleOptions is complete, because each panel reads the list during its
        // own refresh.
        buildPanels();

        init = true;
    }

    /**
     * Update DOM elements
     */
    public void refresh() throws WRException {
        initUI();

        bindsUIElements(true);

        ViewLogic v = V.getViewLogic("premap");
        if (v != null) {
            // A new JSONObject is built from premap on every refresh, so the page always gets the
            // full format map.
            v.setValue(new JSONObject(premap).toString());
        }

        v = V.getViewLogic("exportdef");
        if (v != null) {
            v.setValue(exportdef.toString());
        }
    }


    public JSONObject getJSONData() {
        return null;
    }

    private void buildPanels() throws WRException {
        // Each format panel follows the same steps: only if the template has its slot, the panel
        // is created, given the shared style list, refreshed and rendered into that slot.
        ViewLogic v = V.getViewLogic("Export2Pdf");
        if (v != null) {
            Export2Pdf panel = new Export2Pdf(env);
            panel.styleOptions = styleOptions;
            panel.refresh();

            v.setValue(panel.getHtmlString());
        }

        v = V.getViewLogic("Export2Htm");
        if (v != null) {
            Export2Htm panel = new Export2Htm(env);
            panel.styleOptions = styleOptions;
            panel.refresh();

            v.setValue(panel.getHtmlString());
        }

        v = V.getViewLogic("Export2Xls");
        if (v != null) {
            Export2Xls panel = new Export2Xls(env);
            panel.styleOptions = styleOptions;
            panel.refresh();

            v.setValue(panel.getHtmlString());
        }

        v = V.getViewLogic("Export2Txt");
        if (v != null) {
            Export2Txt panel = new Export2Txt(env);
            panel.styleOptions = styleOptions;
            panel.refresh();

            v.setValue(panel.getHtmlString());
        }

        v = V.getViewLogic("Export2Rtf");
        if (v != null) {
            Export2Rtf panel = new Export2Rtf(env);
            panel.styleOptions = styleOptions;
            panel.refresh();

            v.setValue(panel.getHtmlString());
        }

        v = V.getViewLogic("Export2Xml");
        if (v != null) {
            Export2Xml panel = new Export2Xml(env);
            panel.styleOptions = styleOptions;
            panel.refresh();

            v.setValue(panel.getHtmlString());
        }

        v = V.getViewLogic("Export2Psc");
        if (v != null) {
            Export2Psc panel = new Export2Psc(env);
            panel.styleOptions = styleOptions;
            panel.refresh();

            v.setValue(panel.getHtmlString());
        }
    }
}

/*
 * Prepares the save-as dialog. Its first refresh builds the "save_"-prefixed UI elements, option
 * lists for the report file types and the customized report statuses, and the user's document
 * infos. Every refresh then binds the elements and hands each prepared value to whichever named
 * view logic the template defines. The save definition's string form goes to "status", the
 * rendered dropdown and file grid go to "dropdown" and "filesgrid", and the current report's
 * catalog name goes to "catalog".
 */
package com.mirevo.web.modules.webreport.client.ui.common;

import com.mirevo.web.Result;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.DocumentInfo;
import com.mirevo.web.beans.ReportTypes;
import com.mirevo.web.beans.SaveAsDef;
import com.mirevo.web.modules.webreport.client.Report;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.BaseUIModel;
import com.mirevo.web.modules.webreport.client.ui.Button;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.modules.webreport.client.ui.Option;
import com.mirevo.web.modules.webreport.client.ui.Radio;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.util.template.ViewLogic;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public final class SaveAsDialog extends BaseUIModel {

    private String ID_PREFIX = "save_";

    public Label labFolder;
    public Label labReport;
    public Label labType;
    public Label labStatus;
    public Label labCatalog;
    public Label labDesc;

    public Button btnAdvanc;
    public Button btnSimple;
    public Button btnSave;

    public Radio btnLink;
    public Radio btnCopy;

    /**
     * Built once by initUI and reused on every later refresh.
     */
    private ArrayList<Option> fileTypes;
    private ArrayList<Option> statusList;

    private boolean init = false;

    private DropDown dropdown;
    private DataGrid filegrid;
    private SaveAsDef savedef;

    public SaveAsDialog(WRPTCActionEnv env) throws WRException {
        super(SaveAsDialog.class.getName());
        this.env = env;
        dropdown = new DropDown(env);
        filegrid = new DataGrid(env);
        savedef = new SaveAsDef();
        // Marks the new save definition with "link": true before any refresh turns it into the
        // string written for "status".
        JSONObject att = new JSONObject();
        att.put("link", true);
        savedef.setAttachedObject(att);
    }

    private void initUI() throws WRException {
        if (this.init) {
            return;
        }
        // Read before the loops because each Option is created with this locale.
        Locale locale = env.getReportWindow().getUserInfo().getLocale();
        String prefix = this.ID_PREFIX;
        this.buildUIElements(prefix, null, true);

        this.fileTypes = new ArrayList<Option>();
        List<String> list = ReportTypes.getAllReportTypes();
        int size = list.size();
        for (int i = 0; i < size; ++i) {
            String typeName = list.get(i);
            int idx = typeName.lastIndexOf(".");
            // Takes the text from the last dot up to, but not including, the final character. It
            // becomes the option's real value, while the full type name serves as both id and
            // label.
            String subfix = typeName.substring(idx, typeName.length() - 1);
            Option o = new Option(typeName, typeName, locale);
            o.setRealValue(subfix);
            // Only the first type is preselected; an empty type list leaves no option selected.
            if (i == 0) {
                o.setSelected(true);
            }
            this.fileTypes.add(o);
        }

        this.statusList = new ArrayList<Option>();
        list = WRPTClientContext.getCustomizedReportStatus();
        size = list.size();
        for (int i = 0; i < size; ++i) {
            String name = list.get(i);
            // Status option ids are positional, so the third configured status gets id
            // "report_status_2".
            Option o = new Option("report_status_" + i, name, locale);
            if (i == 0) {
                o.setSelected(true);
            }
            this.statusList.add(o);
        }
        String user = env.getReportWindow().getUserInfo().getUserID();
        Result result = env.getWebReportService().getDocumentInfos(user);
        // A failed lookup aborts the first refresh with the service's exception, and init stays
        // false, so the next refresh repeats the whole build.
        if (!result.isOK()) {
            throw result.getException();
        }
        Collection<DocumentInfo> docTags = (Collection<DocumentInfo>) result.getResultObject();
        // Written only during the one-time build, unlike the values that refresh republishes each
        // time.
        ViewLogic v = V.getViewLogic("doctag");
        if (v != null) {
            v.setValue(docTags.toString());
        }
        this.init = true;
    }

    @Override
    public void refresh() throws WRException {
        this.initUI();
        this.bindsUIElements(true);
        ViewLogic v = V.getViewLogic("status");
        if (v != null) {
            v.setValue(savedef.toString());
        }
        v = V.getViewLogic("filetypes");
        if (v != null) {
            v.setIterations(this.fileTypes.size());
            V.putContextValue("fileTypes", this.fileTypes);
        }
        v = V.getViewLogic("statuslist");
        if (v != null) {
            v.setIterations(this.statusList.size());
            V.putContextValue("statusList", this.statusList);
        }
        // Each nested component is refreshed before its HTML is read, so the view gets its current
        // markup.
        this.dropdown.refresh();
        v = V.getViewLogic("dropdown");
        if (v != null) {
            v.setValue(dropdown.getHtmlString());
        }
        this.filegrid.refresh();
        v = V.getViewLogic("filesgrid");
        if (v != null) {
            v.setValue(filegrid.getHtmlString());
        }
        v = V.getViewLogic("catalog");
        if (v != null) {
            // The catalog is looked up from the report open in the window on every refresh rather
            // than cached, so it follows the current report.
            Report rpt = this.env.getReportWindow().getReport();
            String catalog = rpt.getReportInfo().getCatalogName();
            v.setValue(catalog);
        }
    }

    public JSONObject getJSONData() {
        return null;
    }

}

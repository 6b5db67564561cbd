/*
 * Assembles the open-file dialog from its own elements and two nested models created in the
 * constructor. The first refresh builds the open_-prefixed elements and a report type option list.
 * Every refresh binds the elements, publishes the options under fileTypes and writes the resource
 * definition's string form into rptdef. It then refreshes the dropdown and the file grid and
 * inserts their HTML into the dropdown and filesgrid view logics.
 */
package com.mirevo.web.modules.webreport.client.ui.common;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.ReportTypes;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.ui.BaseUIModel;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.modules.webreport.client.ui.OptionEx;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.util.template.ViewLogic;

import java.util.ArrayList;
import java.util.List;

public class FileSelector extends BaseUIModel {
    private String ID_PREFIX = "open_";

    public Label label;
    public Label labFolder;
    public Label labReport;
    public Label labType;

    private DropDown dropdown;
    private DataGrid filegrid;
    private ResourceDef rptDef;

    /**
     * Null until initUI runs; refresh calls initUI first, so the list is filled before refresh
     * reads it.
     */
    private ArrayList<OptionEx> fileTypes;
    private boolean init = false;

    public FileSelector(WRPTCActionEnv env) throws WRException {
        super(FileSelector.class.getName());
        this.env = env;
        this.dropdown = new DropDown(env);
        this.filegrid = new DataGrid(env);
        this.rptDef = new ResourceDef();
    }
    
    private void initUI () {
        if(init){
            return;
        }
        String prefix = this.ID_PREFIX;
        this.buildUIElements(prefix, null, true);

        this.fileTypes = new ArrayList<OptionEx>();
        List<String> list = ReportTypes.getAllReportTypes();
        int size = list.size();
        for(int i = 0; i < size; i++){
            OptionEx option = new OptionEx(list.get(i));
            // Only the first report type starts selected; with types A, B and C, A is selected and
            // B and C are not.
            if(i == 0){
                option.setSelected(true);
            }
            this.fileTypes.add(option);
        }
        this.init = true;
    }

    public void refresh () {
        initUI();
        bindsUIElements(true);

        // Published whether or not a filetypes view logic exists; only the iteration count depends
        // on that view logic.
        V.putContextValue("fileTypes", this.fileTypes);
        ViewLogic types = V.getViewLogic("filetypes");
        if(types != null){
            types.setIterations(this.fileTypes.size());
        }

        ViewLogic view = V.getViewLogic("rptdef");

        if(view != null){
            view.setValue(this.rptDef.toString());
        }

        // Each nested model is refreshed right before getHtmlString is called on it.
        this.dropdown.refresh();
        view = V.getViewLogic("dropdown");
        if(view != null){
            view.setValue(this.dropdown.getHtmlString());
        }

        this.filegrid.refresh();
        view = V.getViewLogic("filesgrid");
        if(view != null){
            view.setValue(this.filegrid.getHtmlString());
        }
    }

    public JSONObject getJSONData() {
        return null;
    }
}

/*
 * Supports the save-document-tag dialog. The first refresh fetches the current user's document
 * infos, writes their string form to the "docTags" view logic when present, and builds the
 * "savedoctag_"-prefixed UI elements; each refresh then binds those elements.
 */
package com.mirevo.web.modules.webreport.client.ui.common;

import com.mirevo.web.Result;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.DocumentInfo;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.ui.BaseUIModel;
import com.mirevo.web.modules.webreport.client.ui.Button;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.util.template.ViewLogic;

import java.util.Collection;

public class SaveDocTag extends BaseUIModel {

    private String ID_PREFIX = "savedoctag_";

    /**
     * Set only after both the lookup and the build succeed.
     */
    private boolean init = false;

    public Label labDocTagName;
    public Label labTitle;

    public Button btnSave;

    public SaveDocTag(WRPTCActionEnv env) throws WRException {
        super(SaveDocTag.class.getName());
        this.env = env;
    }

    private void initUI() throws WRException {
        if (this.init) {
            return;
        }
        String prefix = this.ID_PREFIX;

        String user = env.getReportWindow().getUserInfo().getUserID();
        Result result = env.getWebReportService().getDocumentInfos(user);
        // The service is queried before the UI elements are built, so a failed lookup throws
        // before anything is built and leaves init false for a retry on the next refresh.
        if (!result.isOK()) {
            throw result.getException();
        }
        Collection<DocumentInfo> docTags = (Collection<DocumentInfo>) result.getResultObject();
        ViewLogic v = V.getViewLogic("docTags");
        if (v != null) {
            v.setValue(docTags.toString());
        }

        this.buildUIElements(prefix, null, true);
        this.init = true;
    }

    public JSONObject getJSONData() {
        return null;
    }

    @Override
    public void refresh() throws WRException {
        this.initUI();
        this.bindsUIElements(true);
    }
}

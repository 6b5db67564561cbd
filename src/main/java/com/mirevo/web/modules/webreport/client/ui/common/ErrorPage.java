/*
 * Prepares the error page: refresh builds the errorpage_-prefixed elements once, binds them, and
 * copies the value from getTitle into the title view logic when that view logic exists.
 */
package com.mirevo.web.modules.webreport.client.ui.common;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.ui.BaseUIModel;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.util.template.ViewLogic;

public final class ErrorPage extends BaseUIModel {
    private String ID_PREFIX = "errorpage_";
    private boolean init = false;

    public Label labErrorCode;
    public Label labDes;
    public Label labHelp;
    public Label labSAHelp;
    public Label labWebHelp;
    public Label labSpHelp;
    public Label btnClose;

    public ErrorPage(WRPTCActionEnv env) throws WRException {
        super(ErrorPage.class.getName());
        super.init(env);
    }

    private void initUI () {
        if(this.init){
            return;
        }
        // Uses the two-argument build form, and refresh uses the no-argument bind, like DataGrid
        // and unlike most dialogs here.
        this.buildUIElements(ID_PREFIX, null);
        this.init = true;
    }

    public void refresh () {
        initUI();
        bindsUIElements();

        ViewLogic view = V.getViewLogic("title"); 
        if(view != null){
            view.setValue(this.getTitle());
        }
    }

    public JSONObject getJSONData() {
        return null;
    }
}

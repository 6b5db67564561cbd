/*
 * Binds the detail report dialog labels. Refresh builds the detail_-prefixed elements on its first
 * call, tracked by init, and binds them on each call; getJSONData returns null.
 */
package com.mirevo.web.modules.webreport.client.ui.common;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.ui.BaseUIModel;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.json.JSONObject;

public class DetailReportDialog extends BaseUIModel {
    /**
     * Set once the elements are built, so later refreshes only rebind.
     */
    private boolean init = false;

    public Label labResource;
    public Label labEditDetail;

    public DetailReportDialog(WRPTCActionEnv env) throws WRException {
        super(DetailReportDialog.class.getName());
        super.init(env);
    }

    private void initUI(){
        if(this.init){
            return;
        }
        String prefix = "detail_";
        this.buildUIElements(prefix, null, true);
        this.init = true;
    }

    public JSONObject getJSONData() {
        return null;
    }

    public void refresh() {
        initUI();
        bindsUIElements(true);
    }
}

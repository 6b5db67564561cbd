/*
 * Prepares the insert-image dialog. The first refresh builds the insertimage_-prefixed elements.
 * Every refresh binds them and, when an image view logic exists, reads the image library list from
 * env under imagelib. An empty list hides that view; otherwise the view repeats once per image and
 * the list is published under the image key.
 */
package com.mirevo.web.modules.webreport.client.ui.common;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.RName;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.ui.BaseUIModel;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.util.template.ViewLogic;

import java.util.List;

public class EditImageDialog extends BaseUIModel {
    private String ID_PREFIX = "insertimage_";
    private boolean init = false;

    public Label labInsert;
    public Label labLocal;
    public Label labUrl;
    public Label labLib;
    public Label labFileName;
    public Label labSupportTypes;
    public Label labFileUrl;
    public Label labMyimg;
    public Label labPreview;
    public Label labBrowse;

    public EditImageDialog(WRPTCActionEnv env) throws WRException {
        super(EditImageDialog.class.getName());
        super.init(env);
    }

    private void initUI() {
        if(this.init){
            return;
        }
        String prefix = this.ID_PREFIX;
        this.buildUIElements(prefix, null, true);
        this.init = true;
    }

    public JSONObject getJSONData() {
        return null;
    }

    public void refresh() {
        initUI();
        this.bindsUIElements(true);

        ViewLogic view = V.getViewLogic("image");
        if(view != null){
            @SuppressWarnings("unchecked")
            List<RName> images = (List<RName>)env.get("imagelib");
            int size = images.size();
            if(size == 0){
                view.setVisible(false);
            }
            else{
                view.setIterations(size);
                V.putContextValue("image", images);
            }
        }
    }
}

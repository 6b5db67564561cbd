/*
 * Models the image insertion dialog. refresh builds the "insertimage_"-prefixed elements once,
 * then binds them and fills two view elements. The "image" element gets the library images from
 * env whose extension appears among the allowed upload types. The "uploadTypes" element gets those
 * types as a JSON array string. getUploadTypes and filterFiles both feed refresh.
 */
package com.mirevo.web.modules.webreport.client.ui.common;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.RName;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.BaseUIModel;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.util.template.ViewLogic;

import java.util.ArrayList;
import java.util.List;

/**
 * This class provide a dialog window for inserting image. User can add
 * image from local disk, URL, or from the image library.
 */
public class InsertImageDialog extends BaseUIModel {
    /**
     * define the string that uses as the consistent prefix of sub-controls.
     */
    private String ID_PREFIX = "insertimage_";
    private boolean init = false;
    public Label labInsert, labLocal, labUrl, labLib, labFileName, labSupportTypes, labFileUrl, labMyimg, labPreview, labBrowse;

    public InsertImageDialog(WRPTCActionEnv env)
            throws WRException {
        super(InsertImageDialog.class.getName());
        super.init(env);
    }

    private void initUI() {
        if (init)
            return;

        String prefix = ID_PREFIX;
        this.buildUIElements(prefix, null, true);
        init = true;
    }

    public JSONObject getJSONData() {
        return null;
    }

    public void refresh() {
        initUI();
        bindsUIElements(true);
        ViewLogic viewLogic = V.getViewLogic("image");
        // Computed before the view check because the "uploadTypes" element below needs it even
        // when there is no "image" element.
        JSONArray uploadTypes = getUploadTypes();
        if (viewLogic != null) {
            List<RName> images = filterFiles((List<RName>) env.get("imagelib"), uploadTypes.toString());
            int size = images.size();
            // With no matching image the element is hidden instead of rendering zero iterations.
            if (size == 0) {
                viewLogic.setVisible(false);
            } else {
                viewLogic.setIterations(size);
                // The list goes into the model's own context, not into the element's.
                V.putContextValue("image", images);
            }
        }
        viewLogic = V.getViewLogic("uploadTypes");
        if (viewLogic != null)
            viewLogic.setValue(uploadTypes.toString());
    }

    private JSONArray getUploadTypes() {
        JSONArray types = new JSONArray();
        // Copies each configured type in order; an empty type list gives the string "[]".
        String[] typeList = WRPTClientContext.getUploadFileTypes();
        for (String type : typeList) {
            types.put(type);
        }
        return types;
    }

    private List<RName> filterFiles(List<RName> images, String types) {
        List<RName> imgs = new ArrayList<RName>();
        int size = images.size();
        for (int i = 0; i < size; i++) {
            RName image = images.get(i);
            String fileExt = FileUtil.getFileSuffix(image.getName());
            // Drops the first character of the suffix before matching.
            fileExt = fileExt.substring(1);
            // Matches by substring search in the JSON text: with types ["jpg","png"] and a
            // stripped extension "png", the text contains it and the image is kept.
            if (types.indexOf(fileExt) > -1)
                imgs.add(image);
        }
        return imgs;
    }
}

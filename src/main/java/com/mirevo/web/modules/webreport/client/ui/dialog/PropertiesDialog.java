/*
 * Satisfies the Dialog interface with empty bodies: panels are ignored, size() is 0, and both the
 * active panel and the JSON data are null.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.client.ui.BaseUIModel;
import com.mirevo.web.util.json.JSONObject;

public final class PropertiesDialog extends BaseUIModel implements Dialog {

    public PropertiesDialog(String id) throws WRException {
        super(id);
    }
    @Override
    public void addDialogPanel(DialogPanel panel) {

    }
    @Override
    public DialogPanel getActiveDialogPanel() {
        return null;
    }
    @Override
    public void gotoPanel(String id) {

    }
    @Override
    public int size() {
        return 0;
    }
    @Override
    public JSONObject getJSONData() throws WRException {
        return null;
    }
    public void refresh() throws WRException{

    }
    @Override
    public void destroy() {
    }

}

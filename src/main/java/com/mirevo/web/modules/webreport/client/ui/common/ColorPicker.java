/*
 * Binds the colour picker labels. Refresh builds the colorpicker_-prefixed UI elements once,
 * guarded by init, and binds them on every call. The constructor assigns env directly instead of
 * calling init(env), and the class keeps no other state.
 */
package com.mirevo.web.modules.webreport.client.ui.common;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.ui.BaseUIModel;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.json.JSONObject;

public class ColorPicker extends BaseUIModel {
    private String ID_PREFIX = "colorpicker_";
    public Label swatch;
    public Label picker;
    public Label swatchTip;
    public Label newColor;
    public Label curColor;

    /**
     * False until the first refresh has built the elements.
     */
    private boolean init = false;

    public ColorPicker(WRPTCActionEnv env) throws WRException {
        super(ColorPicker.class.getName());
        this.env = env;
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
    }
}

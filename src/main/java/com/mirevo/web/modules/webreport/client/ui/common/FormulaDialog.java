/*
 * Models the formula editor dialog, with labels for name, fields, functions, operators and tips.
 * refresh builds the "formula_"-prefixed elements on its first call and binds them on every call.
 */
package com.mirevo.web.modules.webreport.client.ui.common;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.ui.BaseUIModel;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.json.JSONObject;

/**
 * This class provide a dialog for editing formula.
 */
public class FormulaDialog extends BaseUIModel {
    /**
     * define the string that uses as the consistent prefix of sub-controls.
     */
    private String ID_PREFIX = "formula_";
    /**
     * Guards against building the elements more than once.
     */
    private boolean init = false;

    public Label labName, labFields, labFuncs, labOpers, labNoErrorTip, labSynTip, labOpTip, labColorTip;

    public FormulaDialog(WRPTCActionEnv env)
            throws WRException {
        super(FormulaDialog.class.getName());
        // Stores env on the inherited field directly rather than passing it to init.
        this.env = env;
    }

    private void initUI() {
        if (init)
            return;

        String prefix = ID_PREFIX;
        this.buildUIElements(prefix, null, true);
        init = true;
    }

    /**
     * Returns null; no JSON data is produced.
     */
    public JSONObject getJSONData() {
        return null;
    }

    public void refresh() {
        initUI();
        bindsUIElements(true);
    }
}

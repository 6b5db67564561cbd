/*
 * Models the hyperlink editor dialog, holding labels for link types, targets, parameters,
 * conditions and components, plus a browse button. refresh builds the "linkto_"-prefixed elements
 * on its first call and rebinds them each time. The init flag keeps the build to one run.
 */
package com.mirevo.web.modules.webreport.client.ui.common;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.ui.BaseUIModel;
import com.mirevo.web.modules.webreport.client.ui.Button;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.json.JSONObject;

/**
 * Link To Editor dialog
 */
public class LinkToEditorDialog extends BaseUIModel {
    /**
     * define the string that uses as the consistent prefix of sub-controls.
     */
    private String ID_PREFIX = "linkto_";
    /**
     * False until initUI has built the elements.
     */
    private boolean init = false;

    /**
     * Public labels, none of them assigned in this class.
     */
    public Label labHyperlink,
            labLinkTypeHint,
            labLinkToReport,
            labLinkToURL,
            labLinkToEMail,
            labTargetReportSet,
            labTargetReport,
            labTargetComponentType,
            labParameters,
            labName,
            labField,
            labComponents,
            labConditions,
            labMain,
            labOp,
            labTarget,
            labTargetReport1,
            labIsOpenNewWin,
            labAdvanced,
            labDefaultLink,
            labTransferStyle,
            labSelf,
            labTop,
            labBlank,
            labParent,
            labDefault,
            labCustom,
            labInsertTitle,
            labEditTitle,
            labTabCondition,
            labTabParam,
            labAddComp,
            labRmvComp,
            labAddCond,
            labRmvCond;
    public Button   btnBrowser;

    public LinkToEditorDialog(WRPTCActionEnv env) throws WRException {
        super(LinkToEditorDialog.class.getName());
        // Stores env on the inherited field directly; init(env) is not called.
        this.env = env;
    }

    /**
     * Returns null; the dialog reports no JSON data through this method.
     */
    public JSONObject getJSONData() {
        return null;
    }

    private void initUI() {
        if (init)
            return;

        String prefix = ID_PREFIX;
        this.buildUIElements(prefix, null, true);
        init = true;
    }

    /**
     * Each call rebinds the elements, even after the first build.
     */
    public void refresh() {
        initUI();
        bindsUIElements(true);
    }
}

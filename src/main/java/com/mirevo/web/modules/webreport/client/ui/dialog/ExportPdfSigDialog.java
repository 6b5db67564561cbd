/*
 * Builds the PDF signature settings dialog. Its first refresh stores the FormatTypes.PDF default
 * attributes in the view context under "PDF" and builds the UI elements with the "export_" prefix.
 * Later refreshes only rebind those elements; no style list is used, so nothing must be assigned
 * before refresh.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.FormatTypes;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.ui.BaseUIModel;
import com.mirevo.web.modules.webreport.client.ui.Button;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.modules.webreport.client.ui.Option;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

public final class ExportPdfSigDialog extends BaseUIModel {

    public Label labPrompt,
            labSignMethod,
            labDigitalIDFile,
            labExample,
            labUserPassword,
            labConfirmPassword,
            labSignReason,
            labEditReason,
            labLocation,
            labContact;

    /**
     * Messages for an empty or mismatched signing password and for a rejected digital ID file.
     */
    public Label msgSignPasswordIsNull,
            msgSignPasswordNoMatch,
            msgInvalidDigitalFile;

    public ArrayList<Option> signature_methods,
            predefined_reasons;

    public Button btnOk,
            btnCancel,
            btnHelp;

    /**
     * Guards initUI so the PDF defaults and elements are set up once per instance.
     */
    private boolean init = false;

    public ExportPdfSigDialog(WRPTCActionEnv env) throws WRException {

        super(ExportPdfSigDialog.class.getName());
        this.env = env;
    }

    private void initUI() {
        if (init) return;

        String F = "export_";
        Map attrs = FormatTypes.PDF.getDefaultAttributes();
        V.putContextValue("PDF", attrs);
        buildUIElements(F, attrs);

        init = true;
    }

    public void refresh() {
        initUI();

        bindsUIElements();
    }

    public JSONObject getJSONData() {

        // Returns null, so this dialog supplies no JSON data to its caller.
        return null;
    }
}

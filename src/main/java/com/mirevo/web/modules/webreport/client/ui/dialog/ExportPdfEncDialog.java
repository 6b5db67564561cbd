/*
 * Builds the PDF encryption settings dialog. The first refresh stores the FormatTypes.PDF default
 * attributes in the view context under "PDF" and builds the UI elements from them with the
 * "export_" prefix; every refresh then rebinds those elements. Unlike the format panels, it has no
 * style list and sets no styleGroup repeat, so it needs nothing assigned before refresh.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.FormatTypes;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.ui.BaseUIModel;
import com.mirevo.web.modules.webreport.client.ui.Button;
import com.mirevo.web.modules.webreport.client.ui.Check;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.modules.webreport.client.ui.Option;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

public final class ExportPdfEncDialog extends BaseUIModel {

    public Label labCompatibility,
            labEncryptionLevel,
            labEncHigh,
            labEncLow,
            labOpenPassword,
            labConfirmPassword,
            labPermissionsPassword,
            labPrintingAllowed,
            labChangesAllowed;

    /**
     * Message labels kept apart from the field labels, one for each empty or mismatched user or
     * owner password case.
     */
    public Label msgUserPasswordIsNull,
            msgUserPasswordNoMatch,
            msgOwnerPasswordIsNull,
            msgOwnerPasswordNoMatch;

    public Check chkRequireUserPassword,
            chkRequireOwnerPassword,
            chkCopying,
            chkTextAccess;

    public Button btnOk,
            btnCancel,
            btnHelp;

    public ArrayList<Option> compatibilitys,
            encrypt_print_allows,
            encrypt_change_allows;

    /**
     * Becomes true after initUI, so the PDF defaults are loaded and the elements built once.
     */
    private boolean init = false;

    public ExportPdfEncDialog(WRPTCActionEnv env) throws WRException {

        super(ExportPdfEncDialog.class.getName());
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

        // Runs on every refresh, after initUI has built the elements at least once.
        bindsUIElements();
    }

    public JSONObject getJSONData() {

        // Returns null; callers get no JSON data from this dialog.
        return null;
    }
}

/*
 * PDF export options model that follows the same steps as the HTML one. The first refresh stores
 * the PDF format's default attributes under "PDF" and builds the controls from them. Every refresh
 * rebinds the controls and publishes styleOptions to "styleGroup".
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.FormatTypes;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.ui.BaseUIModel;
import com.mirevo.web.modules.webreport.client.ui.Button;
import com.mirevo.web.modules.webreport.client.ui.Check;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.modules.webreport.client.ui.OptionEx;
import com.mirevo.web.modules.webreport.client.ui.Radio;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.util.template.ViewLogic;

import java.util.List;
import java.util.Map;

public final class Export2Pdf extends BaseUIModel {
	public List<OptionEx> styleOptions;
	public Label labStyle;
	public Label labMode;
	public Label labPercent;

	public Radio rdoUsingIMG;
	public Radio rdoUsingVGS;

	public Check chkNoMargin;
	public Check chkToc;
	public Check chkDrilldown;

	public Check chkSig;
	public Check chkEnc;
    public Check chkCompress;

	public Button btnSigSetting;
	public Button btnEncSetting;

	private boolean init = false;

	/**
	 * Create the dialog
	 */
	public Export2Pdf(WRPTCActionEnv env) throws WRException {
		super(Export2Pdf.class.getName());
		// env is assigned directly rather than through init, as in the other export model.
		this.env = env;
	}

	private void initUI() {
		if (init)
			return;
		String prefix = "export_";
		Map attrs = FormatTypes.PDF.getDefaultAttributes();
		V.putContextValue("PDF", attrs);
		// The same Map stored under "PDF" drives element building, and the init flag limits both
		// steps to the first refresh.
		buildUIElements(prefix, attrs);
		init = true;
	}

	@Override
	public void refresh() {
		initUI();
		bindsUIElements();
		ViewLogic v = V.getViewLogic("styleGroup");
		if (v != null) {
			// The iteration count follows the size of styleOptions, with no check for an empty
			// list.
			v.setIterations(styleOptions.size());
			v.putContextValue("styles", styleOptions);
		}
	}

	public JSONObject getJSONData() {
		return null;
	}
}

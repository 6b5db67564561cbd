/*
 * Button properties panel that builds its labels, three buttons and an embedded image-insert
 * dialog once. On every refresh it rebinds the labels, republishes the buttons and the image HTML
 * to the view, and applies the component's property definitions through processProps. The
 * constructor sets propsDef before calling refresh, because refresh reads it.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.PropertiesDef;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.ui.BaseUIModel;
import com.mirevo.web.modules.webreport.client.ui.Button;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.modules.webreport.client.ui.common.InsertImageDialog;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.util.template.ViewLogic;

import java.util.Locale;

public class ButtonPropertiesPanel extends AbstractPropertiesDialogPanel {

	private PropertiesDef propsDef;

	private boolean init = false;

	public static final String ID_PREFIX = "prop_";

	public Label buttonType;
	public Label button;
	public Label imageButton;

	public Label buttonLabel;
	public Label text;
	public Label fontface;
	public Label fontstyle;
	public Label font_size;
	public Label align;
	public Label fontcolor;
	public Label border;
	public Label color;
	public Label thickness;
	public Label border_topline;
	public Label border_bottomline;
	public Label border_leftline;
	public Label border_rightline;
	public Label buttonBody;
	public Label bgcolor;
	public Label width;
	public Label height;
	public Label position;
	public Label x;
	public Label y;
	public Label preview;

	public Label regular;
	public Label bold;
	public Label italic;
	public Label bolditalic;

	private Button btnOK;
	private Button btnCancel;
	private Button btnHelp;

	private BaseUIModel imgPanel;

	public ButtonPropertiesPanel(String panelName, Locale locale,
			ID terminalId, ID channelId, String subReport,
			String componentName, WRPTCActionEnv env) throws WRException {
		super(panelName, ButtonPropertiesPanel.class.getName(), locale,
				terminalId, channelId, subReport, componentName);
		this.propsDef = new PropertiesDef(componentName);
		super.init(env);
		this.refresh();
	}

	@Override
	public JSONObject getJSONData() {
		return jsonObj;
	}

	private void initUI() throws WRException {
		if (init)
			return;

		buildUIElements(ID_PREFIX, null);

		// The button captions use the locale from the report window's user info, not the locale
		// given to the constructor.
		Locale locale = env.getReportWindow().getUserInfo().getLocale();
		btnOK = new Button("btn_ok", "btnOK", locale);
		btnCancel = new Button("btn_cancel", "btnCancel", locale);
		btnHelp = new Button("btn_help", "btnHelp", locale);

		// The image dialog is refreshed only here, once. Later refreshes of this panel read its
		// HTML without refreshing it again.
		imgPanel = new InsertImageDialog(env);
		imgPanel.refresh();

		init = true;
	}

	@Override
	public void refresh() throws WRException {
		initUI();

		bindsUIElements();

		// The buttons are put into the context on every refresh, not only the first, so each
		// rebuild of the view sees them.
		V.putContextValue("btnOK", btnOK);
		V.putContextValue("btnCancel", btnCancel);
		V.putContextValue("btnHelp", btnHelp);

		// The image dialog's HTML is set only when a ViewLogic named "imgPanel" exists.
		ViewLogic v = V.getViewLogic("imgPanel");
		if (v != null)
			v.setValue(imgPanel.getHtmlString());

		processProps(this.propsDef);
	}

}

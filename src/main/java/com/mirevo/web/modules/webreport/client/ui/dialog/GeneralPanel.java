/*
 * Binds a general-properties panel. Its UI elements are built once, lazily, with the "general_" id
 * prefix on the first refresh, and they are bound again on every refresh.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.json.JSONObject;

public final class GeneralPanel extends AbstractDialogPanel {
	private static final String ID_PREFIX = "general_";

	/**
	 * Guards initUI so that buildUIElements runs only on the first refresh.
	 */
	private boolean init = false;

	public Label name;
	public Label leftPadd;
	public Label height;
	public Label bottomPadd;
	public Label rightPadd;
	public Label topPadd;
	public Label width;
	public Label foreground;
	public Label background;
	public Label text;

	public GeneralPanel() throws WRException {
		// Unlike the property panels, the constructor does not call refresh, so the elements exist
		// only after the first refresh.
		super("general", GeneralPanel.class.getName());

	}

	private void initUI() {
		if (init) {
			return;
		}
		buildUIElements(ID_PREFIX, null);

		init = true;
	}

	public void refresh() throws WRException {
		initUI();
		bindsUIElements();
	}

	public JSONObject getJSONData() {
		return null;
	}
}

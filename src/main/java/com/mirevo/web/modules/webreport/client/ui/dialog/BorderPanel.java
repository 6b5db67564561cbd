/*
 * Border settings panel whose labels are built once, on the first refresh, and are then rebound on
 * every refresh. Its JSON data is always null.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.json.JSONObject;

public final class BorderPanel extends AbstractDialogPanel {
	private static final String ID_PREFIX = "border_";
	private boolean init = false;

	public Label color;
	public Label width;
	public Label leftLine;
	public Label bottomLine;
	public Label rightLine;
	public Label topLine;
	public Label shadowColor;
	public Label shadow;

	public BorderPanel() throws WRException {
		super("border", BorderPanel.class.getName());
	}

	
	/**
	 * The init flag makes element building run at most once per instance, however often refresh is
	 * called.
	 */
	private void initUI() {
		if (init)
			return;


		buildUIElements(ID_PREFIX, null);

		init = true;
	}


	@Override
	public void refresh() throws WRException {
		initUI();
		bindsUIElements();
	}

	public JSONObject getJSONData() {
		
		return null;
	}

}

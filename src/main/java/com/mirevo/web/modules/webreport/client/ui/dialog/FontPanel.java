/*
 * Builds the model for the font tab panel. refresh builds the "font_" prefixed elements once
 * behind the init flag and binds them on every call. The constructor does not refresh, so the
 * elements exist only after the first refresh call. getJSONData returns null, so this panel
 * contributes no JSON.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.json.JSONObject;

/**
 * The Font panel.
 * 
 */
public final class FontPanel extends AbstractDialogPanel {

	/**
	 * The element ID prefix of this type dialog
	 */
	private static final String ID_PREFIX = "font_";

	/**
	 * Set by the first initUI call so that buildUIElements is not repeated.
	 */
	private boolean init = false;

	public Label fontface;
	public Label horizontalAlig;
	public Label verticalAlig;
	public Label size;
	public Label autofit;
	public Label displayTab;
	public Label bold;
	public Label italic;
	public Label underline;
	public Label strikethrough;
	public Label wordWrap;
	public Label ignoreHTMLTag;

	/**
	 * Creates a new <code>FontPanel</code> instance.
	 * 
	 * @throws WRException
	 */
	public FontPanel() throws WRException {
		super("font", FontPanel.class.getName());
	}

	private void initUI() {
		if (init) {
			return;
		}
		this.buildUIElements(ID_PREFIX, null);

		init = true;
	}

	@Override
	public void refresh() throws WRException {
		this.initUI();

		this.bindsUIElements();
	}

	public JSONObject getJSONData() {
		return null;
	}

}

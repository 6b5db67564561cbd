/*
 * Variant of the table sub-panel with its own label set, built once under the "wz_data_" prefix
 * and rebound on each refresh. It uses the same name, "data_table", and the same type, 5, as
 * TablePanel, so it gets the same id, "wz_data_table", and the same view mapping in DataPanel.
 */
package com.mirevo.web.modules.webreport.client.ui.wizard;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.json.JSONObject;

public class TablePanel4ReEnter extends AbstractPanel {

	/** ID前缀. */
	private static final String ID_PREFIX = "wz_data_";
	/** init. */
	private boolean init = false;
	public Label labDisplay;
	public Label labGroup;
	public Label labSum;
	public Label labResource;

	public Label labHideDetail;
	public Label labShowGroups;
	public Label labCombGHeader;

	/**
	 * 构造方法.
	 *
	 * @throws WRException
	 *             异常
	 */
	public TablePanel4ReEnter() throws WRException {
		super("data_table", TablePanel4ReEnter.class.getName());
	}

	private void initUI() {
		if (init) {
			return;
		}

		buildUIElements(ID_PREFIX, null);

		init = true;
	}

	// Override

	@Override
	public Label getPanelTitle() {
		return null;
	}

	@Override
	public int getPanelType() {
		return 5;
	}

	@Override
	public void refresh() {
		initUI();

		bindsUIElements();
	}

	@Override
	public JSONObject getJSONData() {
		return null;
	}

}

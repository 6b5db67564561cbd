/*
 * Table sub-panel of the data step. Its labels are built once under the "wz_data_" prefix on the
 * first refresh and rebound on every refresh. DataPanel maps its type 5 to the "data_table" view.
 */
package com.mirevo.web.modules.webreport.client.ui.wizard;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.json.JSONObject;

public final class TablePanel extends AbstractPanel {

	/** ID前缀. */
	private static final String ID_PREFIX = "wz_data_";
	/** init. */
	private boolean init = false;
	public Label labDisplay;
	public Label labGroup;
	public Label labSum;
	public Label labResource;
	public Label labEdit;
	public Label labRemove;

	public Label labLeft;
	public Label labAbove;
	public Label labLeftAbove;
	public Label labSmry;
	public Label labGroupType;

	/**
	 * 构造方法.
	 *
	 * @throws WRException
	 *             异常
	 */
	public TablePanel() throws WRException {
		super("data_table", TablePanel.class.getName());
	}

	private void initUI() {
		if (init) {
			return;
		}

		buildUIElements(ID_PREFIX, null);

		// init is set only after the build succeeds, so a failed build is retried on the next
		// refresh.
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

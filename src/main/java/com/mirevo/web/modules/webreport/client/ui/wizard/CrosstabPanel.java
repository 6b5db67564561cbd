/*
 * Crosstab sub-panel of the data step. The first refresh binds its labels under the "wz_data_"
 * prefix, and every refresh rebinds them. DataPanel maps its type 6 to the "data_crosstab" view.
 */
package com.mirevo.web.modules.webreport.client.ui.wizard;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.json.JSONObject;

public final class CrosstabPanel extends AbstractPanel {

	/** ID前缀. */
	private static final String ID_PREFIX = "wz_data_";
	/** init. */
	private boolean init = false;
	public Label labRows;
	public Label labCols;
	public Label labSummary;
	public Label labResource;
	public Label labEdit;
	public Label labRemove;

	/**
	 * 构造方法.
	 *
	 * @throws WRException
	 *             异常
	 */
	public CrosstabPanel() throws WRException {
		super("data_crosstab", CrosstabPanel.class.getName());
	}

	private void initUI() {
		if (init) {
			return;
		}

		buildUIElements(ID_PREFIX, null);

		// init is set only after buildUIElements returns, so a failed build is retried on the next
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
		return 6;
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

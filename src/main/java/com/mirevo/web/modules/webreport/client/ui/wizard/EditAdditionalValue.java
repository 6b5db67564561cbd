/*
 * Holds the name, value and base labels for an additional value, outside the wizard panel
 * hierarchy; its action environment is passed directly to the constructor. The labels are built
 * once under the "additional_" prefix and rebound on every refresh, both through the overloads
 * that take an extra true argument.
 */
package com.mirevo.web.modules.webreport.client.ui.wizard;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.ui.BaseUIModel;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.json.JSONObject;

public class EditAdditionalValue extends BaseUIModel {

	private String ID_PREFIX = "additional_";
	public Label labName;
	public Label labValue;
	public Label labBase;

	private boolean init = false;

	/**
	 * 构造方法.
	 *
	 * @throws WRException
	 *             异常
	 */
	public EditAdditionalValue(WRPTCActionEnv env) throws WRException {
		super(EditAdditionalValue.class.getName());

		this.env = env;
	}

	private void initUI() {
		if (init) {
			return;
		}
		String prefix = ID_PREFIX;
		buildUIElements(prefix, null, true);
		// init is set only after the build returns, so a failed build is repeated on the next
		// refresh.
		init = true;
	}

	// Override

	@Override
	public void refresh() throws WRException {
		initUI();

		bindsUIElements(true);
	}

	public JSONObject getJSONData() throws WRException {
		return null;
	}
}

/*
 * Gives each wizard panel its identity and text lookup by delegating to a BaseUIElement built from
 * the panel name, while the BaseUIModel superclass receives the class name. init must run before a
 * subclass refreshes, because it stores the action environment and copies the report window's
 * NLSProvider into that element. destroy tears down the superclass state first, then the element.
 */
package com.mirevo.web.modules.webreport.client.ui.wizard;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.client.NLSProvider;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.ui.BaseUIElement;
import com.mirevo.web.modules.webreport.client.ui.BaseUIModel;

public abstract class AbstractPanel extends BaseUIModel implements WizzardPanel {

	private BaseUIElement base;

	/**
	 * 构造方法.
	 *
	 * @param name
	 *            名称
	 * @param className
	 *            类名
	 * @throws WRException
	 *             异常
	 */
	public AbstractPanel(String name, String className) throws WRException {
		super(className);
		// The id is the name with a "wz_" prefix, so the name "data_chart" gives the id
		// "wz_data_chart".
		base = new BaseUIElement("wz_" + name, name);
	}

	public final String getId() {
		return base.getId();
	}

	@Override
	public final String getName() {
		return base.getName();
	}

	@Override
	public final String getValue() {
		return base.getValue();
	}

	public final String getDescs() {
		return base.getDescs();
	}

	public final String get(String key) {
		return base.get(key);
	}

	public final void put(String key, String value) {
		base.put(key, value);
	}

	/**
	 * 初始化.
	 *
	 * @param env
	 *            动作环境
	 */
	@Override
	public void init(WRPTCActionEnv env) {
		this.env = env;
		base.setNLSProvider(env.getReportWindow().getNLSProvider());
	}

	/**
	 * getNLSProvider.
	 *
	 * @return NLSProvider
	 */
	public NLSProvider getNLSProvider() {
		return base.getNLSProvider();
	}

	public void setNLSProvider(NLSProvider nlsProvider) {
		base.setNLSProvider(nlsProvider);
	}

	@Override
	public int getPanelType() {
		// -1 means the panel has no type of its own; the panels in this package return 0 through
		// 6.
		return -1;
	}

	@Override
	public void destroy() {
		super.destroy();
		base.destroy();
		// Once the field is cleared, every delegating accessor throws, so destroy must be the last
		// call on a panel.
		base = null;
	}
}

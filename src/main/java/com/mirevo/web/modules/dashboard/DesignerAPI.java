package com.mirevo.web.modules.dashboard;

import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.ui.LayoutManager;

/**
 * Builds the dashboard objects the designer starts from.
 */
public class DesignerAPI {
	/** class type of a panel's default layout manager */
	public static final String CT_LM = "LayoutManager";

	/**
	 * A new, empty dashboard: a "header" and a "body" panel, each with a default layout manager
	 * and empty settings.
	 */
	public static Dashboard createDashboard() {
		Dashboard D = new Dashboard();
		D.add(createPanel("header"));
		D.add(createPanel("body"));
		return D;
	}

	private static Panel createPanel(String id) {
		Panel panel = new Panel();
		panel.setId(id);
		LayoutManager lm = new LayoutManager();
		lm.setClassType(CT_LM);
		lm.setSetting(new KVMapDef());
		panel.setLayoutManager(lm);
		return panel;
	}
}

/*
 * Builds the re-entering wizard for an inserted chart, passing the chart component type and this
 * class's name to WrptWizard4ReEnter.
 */
package com.mirevo.web.modules.webreport.client.ui.common;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.ui.wizard.WrptWizard4ReEnter;

/**
 * The wizard that edits an inserted chart again.
 */
public final class ChartFormatWizard extends WrptWizard4ReEnter {
	public ChartFormatWizard(WRPTCActionEnv env) throws WRException {
		super(env, COMP_TYPE_CHART, ChartFormatWizard.class.getName());
	}
}

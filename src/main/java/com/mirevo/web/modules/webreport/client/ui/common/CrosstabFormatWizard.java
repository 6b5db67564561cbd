/*
 * Builds the re-entering wizard for an inserted crosstab, passing the crosstab component type and
 * this class's name to WrptWizard4ReEnter.
 */
package com.mirevo.web.modules.webreport.client.ui.common;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.ui.wizard.WrptWizard4ReEnter;

/**
 * The wizard that edits an inserted crosstab again.
 */
public final class CrosstabFormatWizard extends WrptWizard4ReEnter {
	public CrosstabFormatWizard(WRPTCActionEnv env) throws WRException {
		super(env, COMP_TYPE_CROSSTAB, CrosstabFormatWizard.class.getName());
	}
}

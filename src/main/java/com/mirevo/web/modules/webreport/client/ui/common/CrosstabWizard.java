/*
 * Builds the crosstab insertion wizard by giving InsertingWizzard the crosstab component type and
 * this class's name.
 */
package com.mirevo.web.modules.webreport.client.ui.common;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;

/**
 * The inserting wizard of a crosstab.
 */
public final class CrosstabWizard extends InsertingWizzard {
	public CrosstabWizard(WRPTCActionEnv env) throws WRException {
		super(env, COMP_TYPE_CROSSTAB, CrosstabWizard.class.getName());
	}
}

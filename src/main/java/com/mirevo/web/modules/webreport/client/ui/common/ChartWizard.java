/*
 * Builds the chart insertion wizard by giving InsertingWizzard the chart component type and this
 * class's name.
 */
package com.mirevo.web.modules.webreport.client.ui.common;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;

/**
 * The inserting wizard of a chart.
 */
public final class ChartWizard extends InsertingWizzard {
	public ChartWizard(WRPTCActionEnv env) throws WRException {
		super(env, COMP_TYPE_CHART, ChartWizard.class.getName());
	}
}

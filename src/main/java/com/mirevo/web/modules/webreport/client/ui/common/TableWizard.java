/*
 * Builds the table insertion wizard by giving InsertingWizzard the table component type and this
 * class's name.
 */
package com.mirevo.web.modules.webreport.client.ui.common;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;

/**
 * The inserting wizard of a table.
 */
public final class TableWizard extends InsertingWizzard {
	public TableWizard(WRPTCActionEnv env) throws WRException {
		super(env, COMP_TYPE_TABLE, TableWizard.class.getName());
	}
}

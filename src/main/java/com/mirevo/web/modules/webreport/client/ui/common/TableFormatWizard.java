/*
 * Builds the re-entering wizard for an inserted table, passing the table component type and this
 * class's name to WrptWizard4ReEnter.
 */
package com.mirevo.web.modules.webreport.client.ui.common;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.ui.wizard.WrptWizard4ReEnter;

/**
 * The wizard that edits an inserted table again.
 */
public final class TableFormatWizard extends WrptWizard4ReEnter {
	public TableFormatWizard(WRPTCActionEnv env) throws WRException {
		super(env, COMP_TYPE_TABLE, TableFormatWizard.class.getName());
	}
}

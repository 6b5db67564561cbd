/*
 * Builds the dashboard module's action factory by handing its own class to the inherited init from
 * the constructor.
 */
package com.mirevo.web.modules.dashboard.service.action;

import com.mirevo.web.AbstractActionFactory;
import com.mirevo.web.ActionFactory;

public final class ActionFactoryImpl extends AbstractActionFactory implements ActionFactory {

	public ActionFactoryImpl() {
		super.init(this.getClass());
	}
	
}

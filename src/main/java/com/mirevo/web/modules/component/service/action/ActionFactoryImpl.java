/*
 * Registers this package's actions with the shared factory by passing its own class.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.AbstractActionFactory;
import com.mirevo.web.ActionFactory;

public class ActionFactoryImpl extends
		AbstractActionFactory implements ActionFactory {
	public ActionFactoryImpl() {
		super.init(this.getClass());
	}
}

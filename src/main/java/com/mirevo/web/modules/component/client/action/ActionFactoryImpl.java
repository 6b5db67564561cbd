/*
 * Action factory for this package, set up from its own class through the inherited init.
 */
package com.mirevo.web.modules.component.client.action;

import com.mirevo.web.AbstractActionFactory;
import com.mirevo.web.ActionFactory;

public final class ActionFactoryImpl
		extends AbstractActionFactory implements ActionFactory {
	public ActionFactoryImpl() {
		super.init(this.getClass());
	}
}

/*
 * Action factory that hands its own class to the base factory's init() right after construction.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.AbstractActionFactory;
import com.mirevo.web.ActionFactory;

public final class ActionFactoryImpl extends AbstractActionFactory implements ActionFactory {

	public ActionFactoryImpl() {
		super();
		super.init(getClass());
	}

}

/*
 * Builds this package's action factory by handing its own runtime class to the base factory's init
 * at construction.
 */
package com.mirevo.web.modules.dashboard.client.action;

import com.mirevo.web.AbstractActionFactory;
import com.mirevo.web.ActionFactory;

public final class ActionFactoryImpl extends AbstractActionFactory implements ActionFactory {

    public ActionFactoryImpl() {
        super.init(getClass());
    }
}

/*
 * Action factory for the page-report service action package; the base factory is initialised with
 * this class itself.
 */
package com.mirevo.web.modules.pagereport.service.action;

import com.mirevo.web.AbstractActionFactory;
import com.mirevo.web.ActionFactory;

public final class ActionFactoryImpl extends AbstractActionFactory implements ActionFactory {

    public ActionFactoryImpl() {
        super.init(this.getClass());
    }

}

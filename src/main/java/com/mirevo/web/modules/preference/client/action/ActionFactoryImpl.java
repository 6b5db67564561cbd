/*
 * Action factory whose constructor passes its own runtime class to the inherited init method.
 */
package com.mirevo.web.modules.preference.client.action;

import com.mirevo.web.AbstractActionFactory;
import com.mirevo.web.ActionFactory;

public final class ActionFactoryImpl
    extends AbstractActionFactory
    implements ActionFactory
{
    public ActionFactoryImpl()
    {
        super.init(getClass());
    }
}

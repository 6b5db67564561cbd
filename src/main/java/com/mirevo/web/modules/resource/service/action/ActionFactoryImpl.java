/*
 * Action factory whose constructor hands its own runtime class to the inherited init method.
 */
package com.mirevo.web.modules.resource.service.action;

import com.mirevo.web.AbstractActionFactory;
import com.mirevo.web.ActionFactory;

public class ActionFactoryImpl
    extends AbstractActionFactory
    implements ActionFactory
{
    public ActionFactoryImpl()
    {
        super.init(getClass());
    }
}

/*
 * The constructor passes this class's own Class object to the inherited init, and the base factory
 * builds on that.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.AbstractActionFactory;
import com.mirevo.web.ActionFactory;

public final class ActionFactoryImpl extends AbstractActionFactory
    implements ActionFactory {

  public ActionFactoryImpl() {
    super.init(getClass());
  }
}

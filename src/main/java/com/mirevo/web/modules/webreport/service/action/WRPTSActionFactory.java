/*
 * Maps an action name to a class in this same package by reflection, creates it through its
 * no-argument constructor and initializes it with the name and environment before returning it.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.service.WRPTSAction;
import com.mirevo.web.modules.webreport.service.WRPTSActionEnv;

/**
 * WRPTSActionFactory is a factory to construct WRPTSAction instances
 * according to an action name
 *
 *
 */
public final class WRPTSActionFactory {
  private static String packagePrefix;

  static {
    String tmp = WRPTSActionFactory.class.getName();

    int dotIndex = tmp.lastIndexOf(".");
    // The prefix keeps the trailing dot, so it becomes
    // "com.mirevo.web.modules.webreport.service.action." and a name such as "WRunReportAction"
    // resolves to a class in this package.
    packagePrefix = tmp.substring(0, dotIndex + 1);
  }

  public static WRPTSAction createAction(String actionName, WRPTSActionEnv env) throws WRException {
    String className = packagePrefix + actionName;

    Class actionClass = null;
    try {
      actionClass = Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new WRException(524289, e);
    }

    WRPTSAction action = null;
    try {
      action = (WRPTSAction) actionClass.newInstance();
      action.init(actionName, env);
    }
    catch (Exception e) {
      throw new WRException(1, e);
    }

    return action;
  }
}

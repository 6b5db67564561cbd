/*
 * Creates an action by reflection from its name: the name is appended to this class's own package,
 * the class is loaded and created with its no-argument constructor, and init(name, context) is
 * called on it. Each call returns a new instance.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.client.WRPTCAction;

import javax.servlet.ServletContext;

public final class WRPTCActionFactory {

    private static String packagePrefix;

    static {
        String tmp = WRPTCActionFactory.class.getName();
        int p = tmp.lastIndexOf(".");
        // Keeps the trailing dot, giving for example
        // "com.mirevo.web.modules.webreport.client.action.".
        packagePrefix = tmp.substring(0, p + 1);
    }

    public static WRPTCAction createAction(String actionName, ServletContext ctx) throws WRException {
        WRPTCAction action = null;
        String className = new StringBuilder(packagePrefix).append(actionName).toString();
        Class cls = null;
        try {
            // An unknown action name fails here with 524289.
            cls = Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new WRException(524289, e);
        }
        try {
            action = (WRPTCAction) cls.newInstance();
            action.init(actionName, ctx);
        } catch (Exception e) {
            // Any failure while creating the object, casting it to WRPTCAction or running init is
            // reported as code 1.
            throw new WRException(1, e);
        }
        return action;
    }
}

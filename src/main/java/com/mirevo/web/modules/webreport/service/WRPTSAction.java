package com.mirevo.web.modules.webreport.service;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.WRException;

/**
 * A server-side action of the report studio, created by WRPTSActionFactory from its name. It is
 * run as init, beforeAction, doAction, afterAction.
 */
public interface WRPTSAction {
	void init(String actionName, WRPTSActionEnv env);

	void beforeAction(ActionParameter param);

	ActionResult doAction(ActionParameter param) throws WRException;

	void afterAction(ActionResult res);
}

package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;

import java.util.Hashtable;

public class InsertTabularAction extends WRPTSAbstractAction {
	/**
	 * Passes an empty parameter table to doAction0, and no request parameter is read.
	 */
	public ActionResultImpl doAction(ActionParameter params) {
		Hashtable engineParams = new Hashtable();
		return super.doAction0(engineParams);
	}
}

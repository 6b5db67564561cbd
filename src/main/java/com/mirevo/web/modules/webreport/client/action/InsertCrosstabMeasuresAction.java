/*
 * Hands the whole request to the inherited doAction0 and adds no handling of its own here.
 */
package com.mirevo.web.modules.webreport.client.action;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class InsertCrosstabMeasuresAction extends WRPTCAbstractAction {

	@Override
	public int doAction(ServletRequest req, ServletResponse res) {
		return doAction0(req, res);
	}

}

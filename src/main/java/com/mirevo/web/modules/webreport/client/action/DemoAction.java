/*
 * Checks the environment and forwards the request parameters to the report service unchanged. The
 * result is written back as it comes.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.ActionResult;
import com.mirevo.web.WRException;
import com.mirevo.web.client.Logger;

public final class DemoAction extends WRPTCAbstractAction {

	@Override
	public int doAction(javax.servlet.ServletRequest req, javax.servlet.ServletResponse res) {
		try {
			checkActionEnv(req);
		} catch (WRException we) {
			return writeErrorMessage(res, we, locale);
		}

		ActionResult result = null;
		try {
			result = this.WRS.doAction(this.tid, this.channel_id, this.Aparam);
		} catch (WRException we) {
			Logger.logE(we);
			return super.writeErrorMessage(res, we, locale);
		}

		return writeResultMessage(res, result, locale);
	}
}

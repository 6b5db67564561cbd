/*
 * Asks WRS for the report resource tree of tid and channel_id, and after checkActionEnv succeeds,
 * writes the returned JNode as a Message.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.Result;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.JNode;
import com.mirevo.web.client.Logger;
import com.mirevo.web.client.Message;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class LoadResourceAction extends WRPTCAbstractAction {
	@Override
	public int doAction(ServletRequest req, ServletResponse res) {
		JNode tree;
		try {
			checkActionEnv(req);
		} catch (WRException we) {
			return writeErrorMessage(res, we, locale);
		}
		
		try {
			// A non-OK Result, a thrown WRException and any other Throwable each end in a logged
			// error message, so tree is assigned only on success.
			Result result = WRS.getReportResource(tid, channel_id, null, 2);
			if(!result.isOK()){
				WRException we = result.getException();
				Logger.logE(we);
				return writeErrorMessage(res, we, locale);
			}
			tree = (JNode)result.getResultObject();
		} catch (WRException we) {
			Logger.logE(we);
			return super.writeErrorMessage(res, we, locale);
		} catch (Throwable e) {
			WRException we = new WRException(16711681, e);
			Logger.logE(we);
			return super.writeErrorMessage(res, we, locale);
		}
		return writeMessage(res, new Message(tree, locale));
	}
}

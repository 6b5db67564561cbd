/*
 * Returns the document information the web report service keeps for the current user, written as
 * the message body just as the service returned it.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.Result;
import com.mirevo.web.ResultObject;
import com.mirevo.web.WRException;
import com.mirevo.web.client.Logger;
import com.mirevo.web.client.Message;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class GetDocumentInfoAction extends WRPTCAbstractAction
{
	public int doAction (ServletRequest req, ServletResponse res)
	{
		try {
			this.checkActionEnv(req);
		} catch (WRException we) {
			return this.writeErrorMessage(res, we, this.locale);
		}
		ResultObject docTags;
		try {
			// Queried by the user's ID alone, with no window, channel or request parameter
			// involved.
			Result result = this.WRS.getDocumentInfos(this.user.getUserID());
			if (!result.isOK()) {
				final WRException we = result.getException();
				Logger.logE(we);
				return this.writeErrorMessage(res, we, this.locale);
			}
			docTags = result.getResultObject();
		} catch (WRException we) {
			Logger.logE(we);
			return super.writeErrorMessage(res, we, this.locale);
		}
		// The result object is passed unwrapped, not under a named key as in most actions.
		return this.writeMessage(res, new Message(docTags, this.locale));
	}
}

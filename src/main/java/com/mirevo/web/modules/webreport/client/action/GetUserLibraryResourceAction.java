/*
 * Lists the names of the resources uploaded by the current user, taken from the client context for
 * this request and user id. After the environment check it returns the names as a list of strings
 * under "data".
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.RName;
import com.mirevo.web.client.Message;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class GetUserLibraryResourceAction extends WRPTCAbstractAction {

	@Override
	public int doAction(ServletRequest req, ServletResponse res) {
		try {
			checkActionEnv(req);
		} catch (WRException we) {
			return writeErrorMessage(res, we, locale);
		}

		List<RName> result = WRPTClientContext.getUserUploadResources(req, user.getUserID());
		ArrayList<String> data = new ArrayList<String>();
		// Only each entry's name is sent, in the order of the returned list.
		for (RName rName : result) {
			data.add(rName.getName());
		}

		return writeMessage(res, new Message(new ResultObjectImpl("data", data), locale));
	}
}

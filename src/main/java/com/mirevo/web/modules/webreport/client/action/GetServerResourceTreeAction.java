/*
 * Serves a client's request for a tree of server resources. After the environment check, it parses
 * the "jrd_objdef" parameter into a tree definition. It then asks WRS for the tree for the current
 * user, using that definition's path, filter, recursion flag and permission, and writes the
 * returned node as the reply. A failure at any step, whether the check, the parse, an unsuccessful
 * result or a thrown WRException, is reported as an error message.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.Result;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.JNode;
import com.mirevo.web.beans.TreeDef;
import com.mirevo.web.client.Logger;
import com.mirevo.web.client.Message;
import com.mirevo.web.util.json.JSONException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class GetServerResourceTreeAction extends WRPTCAbstractAction {

	@Override
	public int doAction(ServletRequest req, ServletResponse res) {
		try {
			checkActionEnv(req);
		} catch (WRException we) {
			return writeErrorMessage(res, we, locale);
		}

		TreeDef def = null;
		String tmp = (String) reqParams.get("jrd_objdef");
		JNode tree = null;
		try {
			def = TreeDef.parse(tmp);
		} catch (JSONException e) {
			// A definition that can't be parsed is logged and reported as error 196610, the code
			// the table actions here also use for an unparsable "jrd_objdef".
			WRException we = new WRException(196610, e);
			Logger.logE(we);
			return writeErrorMessage(res, we, locale);
		}
		try {
			Result result = WRS.getServerResourceTree(user.getUserID(), def.getPath(), def.getFilter(), def.isRecursive(), def.getPermission());
			if (result.isOK()) {
				tree = (JNode) result.getResultObject();
			} else {
				WRException we = result.getException();
				Logger.logE(we);
				return writeErrorMessage(res, we, locale);
			}
		} catch (WRException we) {
			Logger.logE(we);
			return super.writeErrorMessage(res, we, locale);
		}

		return writeMessage(res, new Message(tree, locale));
	}
}

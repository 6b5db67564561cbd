/*
 * Fetches the link anchor definition of the component named by jrd_comp from the web report
 * service and writes it back as a Message. checkActionEnv must succeed first.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.Result;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.LinkAnchorDef;
import com.mirevo.web.client.Logger;
import com.mirevo.web.client.Message;
import com.mirevo.web.util.ID;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class LoadLinkAnchorAction extends WRPTCAbstractAction {
	@Override
	public int doAction(ServletRequest req, ServletResponse res) {
		LinkAnchorDef anchorDef;
		try {
			checkActionEnv(req);
		} catch (WRException we) {
			return writeErrorMessage(res, we, locale);
		}
		
		String compName = (String)Aparam.getParameter("jrd_comp");
		try {
			anchorDef = loadLinkAnchorDef(tid, channel_id, compName);
		} catch (WRException we) {
			Logger.logE(we);
			return super.writeErrorMessage(res, we, locale);
		} catch (Throwable e) {
			WRException we = new WRException(16711681, e);
			Logger.logE(we);
			return super.writeErrorMessage(res, we, locale);
		}
		return writeMessage(res, new Message(anchorDef, locale));
	}
	
	/**
	 * Turns a non-OK Result into its own exception; on success, the result object is cast to
	 * LinkAnchorDef.
	 */
	private LinkAnchorDef loadLinkAnchorDef(ID tid, ID cid, String comp) throws WRException {
		LinkAnchorDef anchorDef;
		Result res = getWebReportService().getLinkAnchorDef(tid, cid, comp);
		if (!res.isOK()) {
			throw res.getException();
		}
		anchorDef = (LinkAnchorDef)res.getResultObject();
		return anchorDef;
	}
}

/*
 * Loads the link definition and then the link anchor definition of the jrd_comp component, and
 * writes both together in one ResultObjectImpl under the keys anchorDef and linkDef. If either
 * lookup fails, only the error is written and no definition is sent.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.Result;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.LinkAnchorDef;
import com.mirevo.web.beans.LinkDef;
import com.mirevo.web.client.Logger;
import com.mirevo.web.client.Message;
import com.mirevo.web.util.ID;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class LoadLinkDefAction extends WRPTCAbstractAction {
	@Override
	public int doAction(ServletRequest req, ServletResponse res) {
		LinkDef linkDef;
		LinkAnchorDef anchorDef;		
		try {
			checkActionEnv(req);
		} catch (WRException we) {
			return writeErrorMessage(res, we, locale);
		}
		
		String compName = (String)Aparam.getParameter("jrd_comp");
		String linkAnchor = (String)Aparam.getParameter("jrd_objdef");
		String axisType = (String)Aparam.getParameter("jrd_axis");
		// A missing or non-numeric jrd_axis leaves -1, because Integer.parseInt(null) and
		// parseInt("x") both throw and the empty catch swallows the exception; "2" gives 2.
		int axis = -1;
		try{
		    axis = Integer.parseInt(axisType);
		}catch(Exception e){
		}
		
		try {
			linkDef = loadLinkDef(tid, channel_id, compName, axis);
			anchorDef = loadLinkAnchorDef(tid, channel_id, compName);
		} catch (WRException we) {
			Logger.logE(we);
			return super.writeErrorMessage(res, we, locale);
		} catch (Throwable e) {
			WRException we = new WRException(16711681, e);
			Logger.logE(we);
			return super.writeErrorMessage(res, we, locale);
		}
		ResultObjectImpl re = new ResultObjectImpl();
		re.put("anchorDef", anchorDef);
		re.put("linkDef", linkDef);
		return writeMessage(res, new Message(re, locale));
	}
	
	/**
	 * The single int passed by doAction arrives as a one-element array, so axis -1 becomes {-1},
	 * and it is handed to getLinkDef as is.
	 */
	private LinkDef loadLinkDef(ID tid, ID cid, String comp, int ...axis) throws WRException {
		LinkDef linkDef;
		Result res = getWebReportService().getLinkDef(tid, cid, comp, axis);
		if (!res.isOK()) {
			throw res.getException();
		}
		linkDef = (LinkDef)res.getResultObject();
		return linkDef;
	}
	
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

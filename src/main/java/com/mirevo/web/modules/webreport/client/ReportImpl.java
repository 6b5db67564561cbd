/*
 * Wraps one channel id, and the tid it is opened under, and forwards each query to the web report
 * service taken from WRPTClientContext. Nothing from the server is cached, so every getReportInfo
 * or getLinkPathDef call is a new request. A failed Result becomes an exception for the caller,
 * while close only logs its failures.
 */
package com.mirevo.web.modules.webreport.client;

import com.mirevo.web.ActionResult;
import com.mirevo.web.Result;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.LinkPathDef;
import com.mirevo.web.beans.ReportInfo;
import com.mirevo.web.client.Logger;
import com.mirevo.web.util.ID;

import java.util.Properties;

/**
 * Asks WebReportService for what it needs of the channel, on each call.
 */
public final class ReportImpl implements Report {
	private ID tid;
	private ID channel_id;

	public ReportImpl(ID tid, ID channel_id) {
		this.tid = tid;
		this.channel_id = channel_id;
	}

	public ID getID() {
		return channel_id;
	}

	public ReportInfo getReportInfo() throws WRException {
		Result result = WRPTClientContext.getWebReportService().getReportInfo(tid, channel_id, new Properties());
		// A result that is not OK is not returned as data: the exception it holds is thrown
		// instead.
		if (!result.isOK()) {
			throw result.getException();
		}
		return (ReportInfo) result.getResultObject();
	}

	public LinkPathDef getLinkPathDef() throws WRException {
		Result result = WRPTClientContext.getWebReportService().getChannelRelations(tid, channel_id);
		if (!result.isOK()) {
			throw result.getException();
		}
		return (LinkPathDef) result.getResultObject();
	}

	/**
	 * A failure is only logged: the window drops the report anyway.
	 */
	public void close() {
		try {
			ActionResult result = WRPTClientContext.getWebReportService().closeReportChannel(tid, channel_id);
			if (!result.isOK()) {
				Logger.logW(result.getException());
			}
		} catch (RuntimeException e) {
			// A runtime failure of the call is wrapped and logged rather than thrown, so close
			// never fails.
			Logger.logW(new WRException(131074, e));
		}
	}
}

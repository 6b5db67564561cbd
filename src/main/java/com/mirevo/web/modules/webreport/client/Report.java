package com.mirevo.web.modules.webreport.client;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.LinkPathDef;
import com.mirevo.web.beans.ReportInfo;
import com.mirevo.web.util.ID;

/**
 * The web tier's handle of a report channel opened on the server, kept in its window under the
 * channel id.
 */
public interface Report {
	ID getID();

	ReportInfo getReportInfo() throws WRException;

	/**
	 * The reports linked from this one (channel, report set, report of each).
	 */
	LinkPathDef getLinkPathDef() throws WRException;

	/**
	 * Closes the channel on the server.
	 */
	void close();
}

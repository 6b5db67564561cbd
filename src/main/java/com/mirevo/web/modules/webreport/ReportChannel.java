package com.mirevo.web.modules.webreport;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.ReportInfo;
import com.mirevo.web.util.ID;

import java.util.Properties;

/**
 * The link between one report window (terminal) and the engine that holds its report.
 */
public interface ReportChannel {
	public ID getID();

	public ReportInfo getReportInfo(ID tid, Properties info) throws WRException;
}

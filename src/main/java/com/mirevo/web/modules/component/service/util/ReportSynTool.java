package com.mirevo.web.modules.component.service.util;

import com.mirevo.web.modules.component.service.WebReport;

/**
 * Brings a web report's web objects up to date after the report engine changed report objects.
 */
public class ReportSynTool {

	/** a report object was changed in place */
	public static void synEditReportObject(WebReport wrpt, String compName) {
		wrpt.syncWebRptObject(compName);
	}

	/** a report object was added under parent */
	public static void synInsertReportObject(WebReport wrpt, String parent, String compName) {
		wrpt.syncWebRptObject(compName);
	}

	/** a report object was removed from parent */
	public static void synRemoveReportObject(WebReport wrpt, String parent, String compName) {
		wrpt.syncWebRptObject(compName);
	}

	/** the report's mode changed, which may touch any object: everything is rebuilt */
	public static void synReportMode(WebReport wrpt) {
		wrpt.syncWebRptSet();
	}
}

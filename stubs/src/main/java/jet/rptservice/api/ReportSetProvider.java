// Stand-in for the report server's report set source contract: plain replacement, see README.
package jet.rptservice.api;

import jet.reportset.JetRptReportSet;

public interface ReportSetProvider
{
	/** The report set for a key (a report name); null when there is none. */
	JetRptReportSet getReportSet(Object key);
}

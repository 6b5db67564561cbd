// Stand-in for the report server's opened report set holder: plain replacement, see README.
package jet.rptservice.api;

import jet.controls.JetObject;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.exception.JRTemplateParseException;
import jet.rptservice.pub.ReportDirectInfo;

/**
 * A report set as the engines use it: the set and what is asked about its reports.
 */
public class RptSetDirectInfo
{
	private JetRptReportSet rptset;

	public RptSetDirectInfo(JetRptReportSet rptset)
	{
		this.rptset = rptset;
	}

	/** null after clearMem. */
	public JetRptReportSet getReportSet()
	{
		return rptset;
	}

	/** The report (sheet) of that name. */
	public ReportDirectInfo getReportDirectInfo(String name) throws JRTemplateParseException
	{
		JetRptReport r = rptset != null ? rptset.getReport(name) : null;
		if(r == null)
			throw new JRTemplateParseException("No report " + name);
		return new ReportDirectInfo(r);
	}

	/** A holder of a copy of the report set. */
	public RptSetDirectInfo cloneIt()
	{
		return new RptSetDirectInfo(rptset != null ? (JetRptReportSet)((JetObject)rptset).deepDup() : null);
	}

	/** Lets go of the report set. */
	public void clearMem()
	{
		rptset = null;
	}
}

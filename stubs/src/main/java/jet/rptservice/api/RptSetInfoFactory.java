// Stand-in for the report server's report set holder factory: plain replacement, see README.
package jet.rptservice.api;

import jet.reportset.JetRptReportSet;
import jet.rptservice.api.exception.JRScheduleException;

public final class RptSetInfoFactory
{
	public static RptSetDirectInfo createRptSetDirectInfo(JetRptReportSet rptset) throws JRScheduleException
	{
		if(rptset == null)
			throw new JRScheduleException("No report set");
		return new RptSetDirectInfo(rptset);
	}
}

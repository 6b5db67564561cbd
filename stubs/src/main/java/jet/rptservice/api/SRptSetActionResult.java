// Stand-in for the report server's report set changes of an engine action: plain replacement, see README.
package jet.rptservice.api;

import java.io.Serializable;
import java.util.List;

public class SRptSetActionResult implements Serializable
{
	private static final long serialVersionUID = 1L;
	private final SReportActionResult[] reports;

	public SRptSetActionResult(List<SReportActionResult> reports)
	{
		this.reports = reports.toArray(new SReportActionResult[reports.size()]);
	}

	public SReportActionResult[] getReportResults()
	{
		return reports.clone();
	}
}

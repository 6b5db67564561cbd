// Stand-in for the report server's report changes of an engine action: plain replacement, see README.
package jet.rptservice.api;

import java.io.Serializable;
import java.util.List;

public class SReportActionResult implements Serializable
{
	private static final long serialVersionUID = 1L;
	private final String report;
	private final SComponentActionResult[] comps;

	public SReportActionResult(String report, List<? extends SComponentActionResult> comps)
	{
		this.report = report;
		this.comps = comps.toArray(new SComponentActionResult[comps.size()]);
	}

	public String getReportName()
	{
		return report;
	}

	public SComponentActionResult[] getComponentResults()
	{
		return comps.clone();
	}
}

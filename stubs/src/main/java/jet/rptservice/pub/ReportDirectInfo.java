// Stand-in for the report server's report (sheet) description: plain replacement, see README.
package jet.rptservice.pub;

import java.util.ArrayList;
import java.util.List;

import jet.controls.JetObject;
import jet.report.JetRptFilterControl;
import jet.reportset.JetRptReport;

public class ReportDirectInfo
{
	private final JetRptReport report;

	public ReportDirectInfo(JetRptReport report)
	{
		this.report = report;
	}

	public JetRptReport getReport()
	{
		return report;
	}

	/** The filter controls of the report, in tree order (depth first). */
	public List<JetRptFilterControl> getAllFilterControl()
	{
		List<JetRptFilterControl> ret = new ArrayList<JetRptFilterControl>();
		collect((JetObject)report, ret);
		return ret;
	}

	private static void collect(JetObject o, List<JetRptFilterControl> ret)
	{
		if(o instanceof JetRptFilterControl)
			ret.add((JetRptFilterControl)o);
		for(JetObject c : o.getChildren())
			collect(c, ret);
	}
}

// Stand-in for the report server's library component logic: plain replacement, see README.
package jet.lc.logic;

import java.util.ArrayList;
import java.util.List;

import jet.controls.JetObject;
import jet.lc.LCObject;
import jet.report.JetRptDataContainer;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;

public class LCObjectLogic
{
	/**
	 * A component of a copy of the report that keeps, of its data components, only dc (by instance
	 * name); the component's title is dc's instance name. A copy of dc's data set goes with it.
	 */
	public LCObject createLCObject(JetRptReport report, JetRptDataContainer dc)
	{
		JetObject copy = report.deepDup();
		List<JetRptDataContainer> others = new ArrayList<JetRptDataContainer>();
		collect(copy, others);
		for(JetRptDataContainer o : others)
		{
			if(o.getInstName() == null || !o.getInstName().equals(dc.getInstName()))
				o.getParent().remove(o);
		}
		LCObject lc = new LCObject();
		JetRptDataSet ds = dc.getDataSet();
		if(ds != null)
			lc.add(ds.deepDup());
		lc.add(copy);
		lc.setTitle(dc.getInstName());
		return lc;
	}

	/** A report set holding copies of the component's data sets and report. */
	public JetRptReportSet convertToJetRptReportSet(LCObject lc)
	{
		JetRptReportSet ret = new JetRptReportSet();
		for(JetRptDataSet d : lc.childrenOf(JetRptDataSet.class))
			ret.add(d.deepDup());
		JetRptReport r = lc.getContent();
		if(r != null)
			ret.add(r.deepDup());
		return ret;
	}

	/** The data components of the named report that can become components, in tree order. */
	public List<JetRptDataContainer> getCanConvertToLCCDataContainers(JetRptReportSet rptset, String rptName)
	{
		List<JetRptDataContainer> ret = new ArrayList<JetRptDataContainer>();
		JetRptReport r = rptset.getReport(rptName);
		if(r != null)
			collect(r, ret);
		return ret;
	}

	private static void collect(JetObject o, List<JetRptDataContainer> ret)
	{
		for(JetObject c : o.getChildren())
		{
			if(c instanceof JetRptDataContainer)
				ret.add((JetRptDataContainer)c);
			else
				collect(c, ret);
		}
	}
}

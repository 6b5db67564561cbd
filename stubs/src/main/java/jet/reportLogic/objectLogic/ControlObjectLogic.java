// Stand-in for the report server's control object logic: plain replacement, see README.
package jet.reportLogic.objectLogic;

import java.util.ArrayList;
import java.util.List;

import jet.controls.JetObject;
import jet.ireport.IReport;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.OnScreenFilter;
import jet.reportLogic.objectInfo.FilterControlInfo;
import jet.reportLogic.objectInfo.ObjectInfo;
import jet.util.QueryKeyInfoComparator;

/** Filter controls. */
public class ControlObjectLogic {
	/** the description of a filter control: its properties, entries and whom it applies to */
	public ObjectInfo getOnScreenFilterInfo(JetRptFilterControl fc) {
		FilterControlInfo info = new FilterControlInfo(new ArrayList<OnScreenFilter.OSFEntry>(fc.getFilterEntries()));
		info.readFrom(fc);
		info.setApplyToAll(fc.isApplyToAllDataContainer());
		for (String id : fc.getApplyToReportIds())
			info.appendApplyTo(id, fc.getApplyToInstNames(id));
		return info;
	}

	/**
	 * The data containers of a report that a filter entry can apply to: those whose data set reads
	 * the entry's query (data set property QueryName) or, for a business view entry, its view
	 * (BusinessViewName).
	 */
	public List<JetRptDataContainer> getOSFEntryCanApplyTo(String fcId, OnScreenFilter.OSFEntry entry, String rptId,
			IReport rpt, QueryKeyInfoComparator cmp) {
		List<JetRptDataContainer> dcs = new ArrayList<JetRptDataContainer>();
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass((JetObject) rpt,
				JetRptDataContainer.class, dcs);
		List<JetRptDataContainer> ret = new ArrayList<JetRptDataContainer>();
		for (JetRptDataContainer dc : dcs) {
			Object ds = dc.getDataSet();
			if (!(ds instanceof JetObject))
				continue;
			JetObject d = (JetObject) ds;
			String want = entry.getDataResourceType() == 0 ? entry.getQueryName() : entry.getBLName();
			String have = d.getPropertyText(entry.getDataResourceType() == 0 ? "QueryName" : "BusinessViewName");
			if (want != null && want.equals(have))
				ret.add(dc);
		}
		return ret;
	}
}

// Stand-in for the report server's report set logic: plain replacement, see README.
package jet.reportLogic.objectLogic;

import java.util.ArrayList;
import java.util.List;

import jet.controls.JetObject;
import jet.reportLogic.builder.CreateReportActionBuilder;
import jet.reportLogic.builder.CreateRptSetActionBuilder;
import jet.reportLogic.builder.InsertReportActionBuilder;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;

/** Report sets and their reports. */
public class ReportSetLogic {
	public JetRptReportSet createReportSet(JetUUniverse unv) {
		return (JetRptReportSet) new CreateRptSetActionBuilder(null, null, unv, null).build().doAction().get(0);
	}

	public JetRptReport createReport() {
		return (JetRptReport) new CreateReportActionBuilder(null, null).build().doAction().get(0);
	}

	public void addReport(JetRptReportSet rs, JetRptReport rpt) {
		new InsertReportActionBuilder(rs, rpt).build().doAction();
	}

	/** where the report set's images go (property ImageFolder; embedded when set) */
	public void setImageEmbeded(JetRptReportSet rs, String folder) {
		rs.setPropertyValue("ImageFolder", folder);
	}

	/**
	 * The parameters of the named reports (all reports when names is null), in order and without
	 * repeats: each report lists its own in its property Parameters, ';'-separated.
	 */
	public List getSortParameters(JetRptReportSet rs, List<String> names, boolean all) {
		List<String> ret = new ArrayList<String>();
		for (JetObject r : rs.getChildren()) {
			if (!(r instanceof JetRptReport) || (names != null && !names.contains(r.getInstName())))
				continue;
			String v = r.getPropertyText("Parameters");
			if (v != null && v.length() > 0)
				for (String s : v.split(";"))
					if (!ret.contains(s))
						ret.add(s);
		}
		return ret;
	}
}

// Stand-in for the report server's insert report builder: plain replacement, see README.
package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;

/** Adds a report to a report set. */
public class InsertReportActionBuilder {
	private JetRptReportSet rs;
	private JetRptReport rpt;

	public InsertReportActionBuilder(JetRptReportSet rs, JetRptReport rpt) {
		this.rs = rs;
		this.rpt = rpt;
	}

	public Action build() {
		return () -> {
			Objs.jo(rs).add(Objs.jo(rpt));
			return Objs.one(rpt);
		};
	}
}

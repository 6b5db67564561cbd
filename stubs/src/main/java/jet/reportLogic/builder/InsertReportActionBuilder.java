// Stand-in for the report server's insert report builder: plain replacement, see README.
package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;

/** Adds a report to a report set; a report without a name gets the first free "Report<n>". */
public class InsertReportActionBuilder {
	private JetRptReportSet rs;
	private JetRptReport rpt;

	public InsertReportActionBuilder(JetRptReportSet rs, JetRptReport rpt) {
		this.rs = rs;
		this.rpt = rpt;
	}

	public Action build() {
		return () -> {
			String n = Objs.jo(rpt).getInstName();
			if (n == null || n.length() == 0) {
				int i = 1;
				while (rs.getReport("Report" + i) != null)
					i++;
				Objs.jo(rpt).setInstName("Report" + i);
			}
			Objs.jo(rs).add(Objs.jo(rpt));
			return Objs.one(rpt);
		};
	}
}

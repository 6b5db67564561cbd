// Stand-in for the report server's add data set builder: plain replacement, see README.
package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReportSet;

/** Adds a data set to a report set. */
public class AddDataSetActionBuilder {
	private JetRptReportSet rs;
	private JetRptDataSet ds;

	public AddDataSetActionBuilder(JetRptReportSet rs, JetRptDataSet ds) {
		this.rs = rs;
		this.ds = ds;
	}

	public Action build() {
		return () -> {
			Objs.jo(rs).add(Objs.jo(ds));
			return Objs.one(ds);
		};
	}
}

// Stand-in for the report server's create report builder: plain replacement, see README.
package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportset.JetRptReport;

/** Makes a report of a name. */
public class CreateReportActionBuilder {
	private String name;

	public CreateReportActionBuilder(String name, Object template) {
		this.name = name;
	}

	public Action build() {
		return () -> {
			JetRptReport r = new JetRptReport();
			Objs.jo(r).setInstName(name);
			return Objs.one(r);
		};
	}
}

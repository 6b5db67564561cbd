// Stand-in for the report server's add page builder: plain replacement, see README.
package jet.reportLogic.builder;

import jet.report.JetRptPagePanel;
import jet.reportLogic.action.Action;
import jet.reportset.JetRptReport;

/** Adds a page to a report. */
public class AddPagePanelActionBuilder {
	private JetRptReport rpt;
	private JetRptPagePanel page;

	public AddPagePanelActionBuilder(JetRptReport rpt, JetRptPagePanel page) {
		this.rpt = rpt;
		this.page = page;
	}

	public Action build() {
		return () -> {
			Objs.jo(rpt).add(page);
			return Objs.one(page);
		};
	}
}

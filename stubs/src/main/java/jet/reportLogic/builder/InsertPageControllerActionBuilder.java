// Stand-in for the report server's insert page controller builder: plain replacement, see README.
package jet.reportLogic.builder;

import java.util.Vector;

import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptReportBody;
import jet.reportLogic.action.Action;
import jet.reportset.JetRptReport;

/**
 * Puts the page start and page end objects into a body at their indexes; the start names the
 * page, and the page, the body and what they hold get names where they have none.
 */
public class InsertPageControllerActionBuilder {
	private JetRptReport rpt;
	private JetRptPagePanel page;
	private JetRptReportBody body;
	private Object start, end;
	private int si, ei;

	public InsertPageControllerActionBuilder(JetRptReport rpt, JetRptPagePanel page, JetRptReportBody body,
			Object start, Object end, int si, int ei) {
		this.rpt = rpt;
		this.page = page;
		this.body = body;
		this.start = start;
		this.end = end;
		this.si = si;
		this.ei = ei;
	}

	public Action build() {
		return () -> {
			Objs.insert(body, Objs.one(start), si);
			Objs.insert(body, Objs.one(end), ei + 1);
			jet.rptservice.structurengine.api.StructureJetEngine.name(Objs.jo(rpt), page);
			jet.rptservice.structurengine.api.StructureJetEngine.name(Objs.jo(rpt), body);
			if (start instanceof JetRptPageStart)
				((JetRptPageStart) start).pagePanel.set(page.getInstName());
			Vector v = Objs.one(start);
			v.add(end);
			return v;
		};
	}
}

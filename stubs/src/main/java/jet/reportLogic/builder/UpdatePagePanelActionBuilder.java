// Stand-in for the report server's update pages builder: plain replacement, see README.
package jet.reportLogic.builder;

import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptPagePanel;
import jet.reportLogic.action.Action;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;

/** Replaces the pages of a report with the given ones (front, content and back pages, in order). */
public class UpdatePagePanelActionBuilder {
	private JetRptReport rpt;
	private List<JetRptPagePanel[]> pages;

	public UpdatePagePanelActionBuilder(JetRptReport rpt, List<JetRptPagePanel[]> pages) {
		this.rpt = rpt;
		this.pages = pages;
	}

	public Action build() {
		return () -> {
			JetObject r = Objs.jo(rpt);
			for (JetRptPagePanel p : ObjectLogicFactory.getPageLogic().getPagePanels(rpt))
				r.remove(p);
			Vector v = new Vector();
			for (JetRptPagePanel[] a : pages)
				for (JetRptPagePanel p : a) {
					r.add(p);
					v.add(p);
				}
			return v;
		};
	}
}

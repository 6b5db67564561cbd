// Stand-in for the report server's update pages builder: plain replacement, see README.
package jet.reportLogic.builder;

import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptReportBody;
import jet.reportLogic.action.Action;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;

/**
 * Replaces the pages of a report with copies of the given ones (front, content and back pages, in
 * order); the given pages stay where they are. The body's page starts name the first new content
 * page where theirs is gone; a body with none gets a start and an end of it.
 */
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
					JetObject c = p.deepDup();
					r.add(c);
					v.add(c);
				}
			// a page start of the body whose page was taken out names the first new content page; a
			// body without page starts (a new report) gets a start and an end of that page around it
			int at = pages.size() > 1 && pages.get(1).length > 0 ? pages.get(0).length : 0;
			JetRptReportBody body = rpt.getRptBody();
			if (body.childrenOf(JetRptPageStart.class).isEmpty() && !v.isEmpty())
				new InsertPageControllerActionBuilder(rpt, (JetRptPagePanel) v.get(at), body, new JetRptPageStart(),
						new JetRptPageEnd(), 0, body.getChildren().size()).build().doAction();
			for (JetRptPageStart s : body.childrenOf(JetRptPageStart.class))
				if (s.getPagePanel() == null && !v.isEmpty())
					s.pagePanel.set(((JetObject) v.get(at)).getInstName());
			return v;
		};
	}
}

// Stand-in for the report server's page logic: plain replacement, see README.
package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptPagePanel;

/** Pages of a report. */
public class PageLogic {
	/** the report's pages in order */
	public Vector<JetRptPagePanel> getPagePanels(Object rpt) {
		Vector<JetRptPagePanel> v = new Vector<JetRptPagePanel>();
		for (JetObject o : ((JetObject) rpt).getChildren())
			if (o instanceof JetRptPagePanel)
				v.add((JetRptPagePanel) o);
		return v;
	}

	/** the page an object is on; null when none */
	public JetRptPagePanel getPage(JetObject o) {
		while (o != null && !(o instanceof JetRptPagePanel))
			o = o.getParent();
		return (JetRptPagePanel) o;
	}
}

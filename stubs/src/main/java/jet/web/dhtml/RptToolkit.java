// Stand-in for the report server's report toolkit: plain replacement, see README.
package jet.web.dhtml;

import jet.controls.JetObject;
import jet.report.JetRptObject;
import jet.reportset.JetRptReportSet;

public class RptToolkit {
	/** the report object of that instance name in the report set; null when none */
	public static JetRptObject getComponentByName(JetRptReportSet rs, String name) {
		JetObject o = rs.nameToObject(name);
		return o instanceof JetRptObject ? (JetRptObject) o : null;
	}
}

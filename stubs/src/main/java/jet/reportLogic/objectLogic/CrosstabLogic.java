// Stand-in for the report server's crosstab logic: plain replacement, see README.
package jet.reportLogic.objectLogic;

import java.util.ArrayList;
import java.util.List;

import jet.controls.JetObject;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;

/**
 * Crosstab questions, answered from its properties: SuppressColumnSubTotal / SuppressRowSubTotal,
 * SuppressColumnGrandTotal / SuppressRowGrandTotal.
 */
public class CrosstabLogic {
	public boolean isSuppressAllSubTotal(JetRptCTCrossTab ct, boolean column) {
		return Boolean.parseBoolean(ct.getPropertyText(column ? "SuppressColumnSubTotal" : "SuppressRowSubTotal"));
	}

	public boolean isSuppressGroundTotal(JetRptCTCrossTab ct, boolean column) {
		return Boolean.parseBoolean(ct.getPropertyText(column ? "SuppressColumnGrandTotal" : "SuppressRowGrandTotal"));
	}

	/**
	 * The objects a field can link to: the other data containers of its report, as instance name
	 * and display name pairs (display name falling back to the instance name).
	 */
	public List<String> getAvailableRscListForLink(JetRptField field, boolean self) {
		List<String> l = new ArrayList<String>();
		JetObject root = field;
		while (root.getParent() != null)
			root = root.getParent();
		List<JetObject> dcs = new ArrayList<JetObject>();
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(root, JetRptDataContainer.class, dcs);
		for (JetObject dc : dcs) {
			String n = dc.getPropertyText("DisplayName");
			l.add(dc.getInstName());
			l.add(n == null || n.length() == 0 ? dc.getInstName() : n);
		}
		return l;
	}
}

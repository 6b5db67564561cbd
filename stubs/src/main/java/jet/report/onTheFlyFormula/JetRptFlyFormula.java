// Stand-in for the report server's on-the-fly formula: plain replacement, see README.
package jet.report.onTheFlyFormula;

import jet.controls.JetString;
import jet.report.JetRptObject;
import jet.universe.JetUFormula;
import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.DataElementInfo;

/**
 * A formula added to a report's business view, a node of that view: the catalog formula it holds
 * and the mapping name it is referred to by. Its instance name is its qualified name.
 */
public class JetRptFlyFormula extends JetRptObject implements DataElementInfo {
	public JetString refMappingName = new JetString(this, "RefMappingName");
	private JetUFormula formula;

	public String getRefMappingName() {
		return refMappingName.get();
	}

	public JetUFormula getJetUFormula() {
		return formula;
	}

	public void setJetUFormula(JetUFormula f) {
		formula = f;
	}

	/** none: it is added to the view, not part of it */
	public BLContainer getBLParent() {
		return null;
	}

	public int getElementType() {
		return FORMULA;
	}

	public String getBLQualifyName() {
		return getInstName();
	}
}

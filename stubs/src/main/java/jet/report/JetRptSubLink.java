// Stand-in for the report server's link condition: plain replacement, see README.
package jet.report;

import jet.controls.JetBLColumnable;
import jet.controls.JetColumnable;
import jet.controls.JetString;

/**
 * A condition of a report link: a column of the linked report (sub) compared by the operator with
 * a column or value of this report (main).
 */
public class JetRptSubLink extends JetRptObject {
	public JetBLColumnable blMainColumn = new JetBLColumnable(this, "BLMainColumn");
	public JetColumnable mainColumn = new JetColumnable(this, "MainColumn");
	public JetBLColumnable blSubColumn = new JetBLColumnable(this, "BLSubColumn");
	public JetColumnable subColumn = new JetColumnable(this, "SubColumn");
	public JetString operator = new JetString(this, "Operator");
	public jet.controls.JetBoolean editable = new jet.controls.JetBoolean(this, "Editable");

	public String getOperator() {
		return operator.get();
	}

	/** lets the user change the condition */
	public void setEditable() {
		editable.set(true);
	}
}

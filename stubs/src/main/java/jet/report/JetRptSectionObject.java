// Stand-in for the report server's banded object: plain replacement, see README.
package jet.report;

import jet.controls.JetBoolean;
import jet.controls.JetContainable;

/**
 * A banded object: a data container made of sections (JetRptSection children); horizontal lays
 * its detail out across.
 */
public class JetRptSectionObject extends JetRptDataContainer implements JetContainable {
	public JetBoolean horizontal = new JetBoolean(this, "Horizontal");

	/** a banded object */
	public int getObjectType() {
		return 45;
	}
}

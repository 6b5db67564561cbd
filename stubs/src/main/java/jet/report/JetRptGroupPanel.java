// Stand-in for the report server's group panel: plain replacement, see README.
package jet.report;

import jet.controls.JetColumnable;
import jet.controls.JetContainable;
import jet.controls.JetNumber;

/**
 * A group of a banded object: the column it groups by, and its header and footer sections.
 */
public class JetRptGroupPanel extends JRObjectTemplate implements JetContainable {
	public JetColumnable groupBy = new JetColumnable(this, "GroupBy");
	public JetNumber currentBlockIndex = new JetNumber(this, "CurrentBlockIndex");
}

// Stand-in for the report server's section: plain replacement, see README.
package jet.report;

import jet.controls.JetContainable;
import jet.controls.JetNumber;

/**
 * A band of a banded object or page; currentBlockIndex is the block it shows when split in
 * blocks.
 */
public class JetRptSection extends JRObjectTemplate implements JetContainable {
	public JetNumber currentBlockIndex = new JetNumber(this, "CurrentBlockIndex");

	/** a section (0x200 marks sections) */
	public int getObjectType() {
		return 0x200;
	}
}

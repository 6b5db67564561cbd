// Stand-in for the report server's paragraph embedded object: plain replacement, see README.
package jet.report.paragraph.build;

import jet.controls.JetObject;
import jet.report.JetRptObject;
import jet.report.paragraph.com.ParaNode;

/**
 * A paragraph node that holds a report object (its child).
 */
public class JetRptParaReplaceElement extends JetRptObject implements ParaNode {
	public static final int NODE_TYPE = 258;

	public int getNodeType() {
		return NODE_TYPE;
	}

	/** the object it holds; null when empty */
	public JetRptObject getObject() {
		for (JetObject c : getChildren())
			if (c instanceof JetRptObject)
				return (JetRptObject) c;
		return null;
	}
}

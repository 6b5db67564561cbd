// Stand-in for the report server's form: plain replacement, see README.
package jet.report;

import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetString;
import jet.naming.EnumerationConstant;

/**
 * A web form: where it submits (target frame, or a frame the user names) and how (GET/POST).
 */
public class JetRptForm extends JRObjectTemplate implements JetContainable {
	public static final String[] METHODS = { "GET", "POST" };

	public JetEnumeration target = new JetEnumeration(this, "Target", EnumerationConstant.LINKURLTARGETFRAME_STR_NAMES,
			2);
	public JetString customeTarget = new JetString(this, "CustomizedTarget");
	public JetEnumeration method = new JetEnumeration(this, "Method", METHODS, 1);
}

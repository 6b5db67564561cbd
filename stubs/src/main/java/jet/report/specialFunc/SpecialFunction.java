// Stand-in for the report server's special function: plain replacement, see README.
package jet.report.specialFunc;

import jet.report.JetRptObject;

/**
 * A special function of a group or filter (type 1: grouping dates and times by interval).
 */
public class SpecialFunction extends JetRptObject {
	public int getFunctionType() {
		return 0;
	}
}

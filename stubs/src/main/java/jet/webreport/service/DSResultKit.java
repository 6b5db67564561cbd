// Stand-in for the report server's result helpers: plain replacement, see README.
package jet.webreport.service;

import jet.datastream.DSGroup;
import jet.datastream.DSSection;

public class DSResultKit {
	/** true when the section lies in a group */
	public static boolean hasGroup(DSSection s) {
		return s.getParent() instanceof DSGroup;
	}

	/** true when the section's group is not inside another group */
	public static boolean isRootGroup(DSSection s) {
		return hasGroup(s) && !(((DSGroup) s.getParent()).getParent() instanceof DSGroup);
	}
}

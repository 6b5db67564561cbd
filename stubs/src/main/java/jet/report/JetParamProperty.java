// Stand-in for the report server's parameter property: plain replacement, see README.
package jet.report;

import jet.controls.JetObject;
import jet.controls.JetString;

/**
 * Names a parameter; the display name is the "ParamDisplayName" property of the owner, the
 * parameter name where that is blank.
 */
public class JetParamProperty extends JetString {
	public JetParamProperty() {
	}

	public JetParamProperty(JetObject owner, String name) {
		super(owner, name);
	}

	public String getDispName() {
		String d = owner == null ? null : owner.getPropertyByName("ParamDisplayName").getStringValue();
		return d == null || d.trim().length() == 0 ? get() : d;
	}
}

// Stand-in for the report server's report object: plain replacement, see README.
package jet.report;

import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;

/**
 * A report object: position and size in units, a display name beside its instance name, and its
 * Invisible and Suppressed flags.
 */
public class JetRptObject extends JetObject {
	public JetUnitNumber x = new JetUnitNumber(this, "X");
	public JetUnitNumber y = new JetUnitNumber(this, "Y");
	public JetUnitNumber width = new JetUnitNumber(this, "Width");
	public JetUnitNumber height = new JetUnitNumber(this, "Height");
	public JetString displayName = new JetString(this, "DisplayName");

	/** every report object holds its Invisible and Suppressed flags (false) from the start */
	public JetRptObject() {
		getPropertyByName("Invisible");
		getPropertyByName("Suppressed");
	}

	public String getDisplayName() {
		return displayName.get();
	}

	public void setDisplayName(String s) {
		displayName.set(s);
	}

	public String getRptObjectDisplayName() {
		return getDisplayName();
	}

	/** sets the size from pixels (guitools.toolkit.Unit) */
	public void resize(int pixelWidth, int pixelHeight) {
		width.set(guitools.toolkit.Unit.convertPixelToUnit(pixelWidth));
		height.set(guitools.toolkit.Unit.convertPixelToUnit(pixelHeight));
	}
}

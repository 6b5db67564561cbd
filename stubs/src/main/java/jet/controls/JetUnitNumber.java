// Stand-in for the report server's size property: plain replacement, see README.
package jet.controls;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * A size or position in units (guitools.toolkit.Unit: 1440 to the inch).
 */
public class JetUnitNumber extends JetNumber {
	private static final Set<String> NAMES = new HashSet<String>(Arrays.asList("X", "Y", "Width", "Height",
			"FontSize", "BorderWidth", "TopMargin", "BottomMargin", "LeftMargin", "RightMargin", "ColumnWidth",
			"CDNWidth", "CDNHeight", "ShadowWidth", "ShadowHeight"));

	public JetUnitNumber() {
	}

	public JetUnitNumber(JetObject owner, String name) {
		super(owner, name);
	}

	public JetUnitNumber(JetObject owner, String name, int v) {
		super(owner, name, v);
	}

	/** the names above, CSS widths ("border-top-width") and paddings */
	static boolean isUnitName(String name) {
		return NAMES.contains(name) || name.endsWith("-width") || name.endsWith("Padding");
	}

	public int getUnit() {
		return intValue();
	}

	public void setUnit(int v) {
		set(v);
	}

	/** the value in units, as text */
	public String toUnitString() {
		return Integer.toString(intValue());
	}

	public int getPropType() {
		return TYPE_UNIT;
	}
}

// Stand-in for the report server's catalog formula: plain replacement, see README.
package jet.universe;

/**
 * A formula of a catalog; properties "Expression", "GroupBy" and "Global" ("true"/"false").
 */
public class JetUFormula extends JetUResourceEntity {
	public boolean isGroupBy() {
		return "true".equalsIgnoreCase(getPropertyByName("GroupBy").getStringValue());
	}

	public boolean isGlobal() {
		return "true".equalsIgnoreCase(getPropertyByName("Global").getStringValue());
	}

	/** the formula as the report uses it: the stand-in keeps one object for both */
	public JetUFormula getRptFormula() {
		return this;
	}
}

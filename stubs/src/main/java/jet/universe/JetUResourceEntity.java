// Stand-in for the report server's catalog resource: plain replacement, see README.
package jet.universe;

import jet.controls.JetObject;
import jet.controls.JetString;

/**
 * A named object of a catalog (data source, query, column, formula, parameter, ...): a report
 * object whose property "Name" names it.
 */
public class JetUResourceEntity extends JetObject {
	public JetString name = new JetString(this, "Name");

	public String getName() {
		return name.get();
	}

	public void setName(String n) {
		name.set(n);
	}

	/** the catalog this entity lies in; null when it lies in none */
	public JetUUniverse getUniverse() {
		for (JetObject o = this; o != null; o = o.getParent()) {
			if (o instanceof JetUUniverse) return (JetUUniverse) o;
		}
		return null;
	}

	public String toString() {
		String n = getName();
		return n != null ? n : super.toString();
	}
}

// Stand-in for the report server's business view: plain replacement, see README.
package jet.universe.businesslogic.impl;

import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.JBusinessLogic;

/**
 * A business view, kept under its data source; property "Query" names the query it is built on.
 * Its fields lie in it or in its categories.
 */
public class BusinessView extends Category implements JBusinessLogic {
	public BLNode get(String name) {
		return find(this, name, true) != null ? find(this, name, true) : find(this, name, false);
	}

	private static BLNode find(BLEntity e, String name, boolean qualified) {
		for (BLNode n : e.getBLChildren()) {
			if (name != null && name.equals(qualified ? n.getBLQualifyName() : ((BLEntity) n).getName())) return n;
			if (n instanceof BLEntity) {
				BLNode f = find((BLEntity) n, name, qualified);
				if (f != null) return f;
			}
		}
		return null;
	}
}

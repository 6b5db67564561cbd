// Stand-in for the report server's business view node: plain replacement, see README.
package jet.universe.businesslogic.impl;

import java.util.ArrayList;
import java.util.List;

import jet.controls.JetObject;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.BLNode;

/**
 * A business view node kept in a catalog; property "DisplayName" gives its display name (its name
 * when not set).
 */
public abstract class BLEntity extends JetUResourceEntity implements BLNode {
	public BLContainer getBLParent() {
		JetObject p = getParent();
		return p instanceof BLContainer ? (BLContainer) p : null;
	}

	public String getBLQualifyName() {
		JetObject p = getParent();
		return p instanceof BLEntity && !(p instanceof BusinessView) ? ((BLEntity) p).getBLQualifyName() + "." + getName()
				: getName();
	}

	public String getDisplayName() {
		String d = getPropertyByName("DisplayName").getStringValue();
		return d != null ? d : getName();
	}

	public BLNode[] getBLChildren() {
		List<BLNode> l = new ArrayList<BLNode>();
		for (JetObject c : getChildren()) {
			if (c instanceof BLNode) l.add((BLNode) c);
		}
		return l.toArray(new BLNode[l.size()]);
	}
}

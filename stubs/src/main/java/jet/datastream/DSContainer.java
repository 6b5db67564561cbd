// Stand-in for the report server's result container: plain replacement, see README.
package jet.datastream;

import java.util.Vector;

/** A visible result holding child results in order. */
public class DSContainer extends JRVisiableResult implements DSContainable {
	protected Vector children = new Vector();

	public Vector getChildren() {
		return children;
	}

	/** Appends a child and makes this its parent. */
	public void add(JRObjectResult child) {
		children.add(child);
		child.setParent(this);
	}
}

// Stand-in for the report server's report tree walker: plain replacement, see README.
package jet.util;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import jet.controls.JetObject;

/**
 * Walks a report object and its descendants depth first: each object before its children
 * (childrenFirst false) or after them (childrenFirst true). next() gives null at the end.
 * skipBranch() leaves out the children of the object last given (only before they are given).
 */
public class TreeIterater {
	private final LinkedList<JetObject> todo = new LinkedList<JetObject>();
	private final List<JetObject> order;
	private final boolean childrenFirst;
	private int pos;
	private JetObject last;

	public TreeIterater(JetObject root, boolean skipRoot) {
		this(root, skipRoot, false);
	}

	public TreeIterater(JetObject root, boolean skipRoot, boolean childrenFirst) {
		this.childrenFirst = childrenFirst;
		if (childrenFirst) {
			order = new ArrayList<JetObject>();
			postOrder(root, order);
			if (skipRoot)
				order.remove(order.size() - 1);
		} else {
			order = null;
			if (skipRoot)
				todo.addAll(root.getChildren());
			else
				todo.add(root);
		}
	}

	private static void postOrder(JetObject o, List<JetObject> out) {
		for (JetObject c : o.getChildren())
			postOrder(c, out);
		out.add(o);
	}

	public JetObject next() {
		if (childrenFirst)
			return pos < order.size() ? order.get(pos++) : null;
		if (last != null)
			todo.addAll(0, last.getChildren());
		last = todo.isEmpty() ? null : todo.removeFirst();
		return last;
	}

	public void skipBranch() {
		if (!childrenFirst)
			last = null;
	}
}

// Stand-in for the report server's report edit helpers: plain replacement, see README.
package jet.reportLogic.builder;

import java.util.Collection;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetObject;

/** Shared steps of the builders: report objects are JetObjects holding properties and children. */
final class Objs {
	static JetObject jo(Object o) {
		return (JetObject) o;
	}

	static Vector one(Object o) {
		Vector v = new Vector();
		v.add(o);
		return v;
	}

	static void setAll(JetObject o, Map props) {
		if (props == null)
			return;
		for (Object k : props.keySet())
			o.setPropertyValue((String) k, String.valueOf(props.get(k)));
	}

	/** adds the children at index (clamped to the parent's size), in order */
	static void insert(JetObject parent, Collection children, int index) {
		int i = Math.max(0, Math.min(index, parent.getChildren().size()));
		for (Object c : children)
			parent.add(i++, jo(c));
	}
}

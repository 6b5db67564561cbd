// Stand-in for the report server's basic component logic: plain replacement, see README.
package jet.reportLogic.objectLogic;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jet.controls.JetObject;

/** Finding, adding and removing report objects. */
public class BasicComponentLogic {
	/** adds to the list every descendant of root (depth first, root left out) of the class */
	public void getAllPosterityComponentByClass(Object root, Class<?> clz, List list) {
		for (JetObject c : ((JetObject) root).getChildren()) {
			if (clz.isInstance(c))
				list.add(c);
			getAllPosterityComponentByClass(c, clz, list);
		}
	}

	/** for each class, its descendants of root (objs gets a list per class) */
	public void getAllPosterityComponentByClass(Object root, List<Class> classes, Map<Class, ? extends List> objs) {
		Map m = objs;
		for (Class c : classes) {
			List l = new ArrayList();
			getAllPosterityComponentByClass(root, c, l);
			m.put(c, l);
		}
	}

	public void add(JetObject parent, JetObject child) {
		parent.add(child);
	}

	/** takes the object out of its parent */
	public boolean remove(JetObject o) {
		return o.getParent() != null && o.getParent().remove(o);
	}
}

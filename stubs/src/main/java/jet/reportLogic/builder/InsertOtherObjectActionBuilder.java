// Stand-in for the report server's insert object builder: plain replacement, see README.
package jet.reportLogic.builder;

import java.util.Collection;
import java.util.Vector;

import jet.controls.JetObject;
import jet.reportLogic.action.Action;
import jet.reportset.JetRptReport;

/** Inserts an object (or a vector of them) into a parent at a child index, placed at x, y; unnamed ones get names. */
public class InsertOtherObjectActionBuilder {
	private JetObject rpt, parent;
	private Vector objs;
	private int index, x, y;

	public InsertOtherObjectActionBuilder(JetRptReport rpt, JetObject parent, Object obj, int index, int x, int y) {
		this.rpt = Objs.jo(rpt);
		this.parent = parent;
		objs = obj instanceof Collection ? new Vector((Collection) obj) : Objs.one(obj);
		this.index = index;
		this.x = x;
		this.y = y;
	}

	public InsertOtherObjectActionBuilder(JetRptReport rpt, JetObject parent, Object obj, int index, int x, int y,
			boolean b1, boolean b2, boolean b3) {
		this(rpt, parent, obj, index, x, y);
	}

	public Action build() {
		return () -> {
			for (Object o : objs) {
				Objs.jo(o).setPropertyValue("X", Integer.toString(x));
				Objs.jo(o).setPropertyValue("Y", Integer.toString(y));
			}
			Objs.insert(parent, objs, index);
			JetObject root = rpt;
			for (JetObject p = parent; root == null && p != null; p = p.getParent())
				if (p.getParent() == null)
					root = p;
			for (Object o : objs)
				jet.rptservice.structurengine.api.StructureJetEngine.name(root, Objs.jo(o));
			return objs;
		};
	}
}

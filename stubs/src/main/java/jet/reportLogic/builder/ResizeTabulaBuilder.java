// Stand-in for the report server's resize tabular builder: plain replacement, see README.
package jet.reportLogic.builder;

import jet.controls.JetObject;
import jet.reportLogic.action.Action;
import jet.reportset.JetRptReport;

/** Scales a tabular and its cells: widths by xp, heights by yp. */
public class ResizeTabulaBuilder {
	private JetObject t;
	private double xp, yp;

	public ResizeTabulaBuilder(JetRptReport rpt, JetObject t, int mode, double xp, double yp, boolean keep) {
		this.t = t;
		this.xp = xp;
		this.yp = yp;
	}

	public Action build() {
		return () -> {
			scale(t);
			for (JetObject c : t.getChildren())
				scale(c);
			return Objs.one(t);
		};
	}

	private void scale(JetObject o) {
		scale(o, "Width", xp);
		scale(o, "Height", yp);
	}

	private static void scale(JetObject o, String n, double p) {
		String v = o.getPropertyText(n);
		if (v != null && v.length() > 0)
			o.setPropertyValue(n, Long.toString(Math.round(Double.parseDouble(v) * p)));
	}
}

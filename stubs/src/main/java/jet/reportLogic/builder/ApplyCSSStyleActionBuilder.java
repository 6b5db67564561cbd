// Stand-in for the report server's apply style builder: plain replacement, see README.
package jet.reportLogic.builder;

import java.util.Vector;

import jet.controls.JetObject;
import jet.css.JCSSException;
import jet.reportLogic.action.Action;
import jet.reportLogic.objectLogic.ViewLogic;
import jet.reportset.JetRptReport;

/** Gives the objects a style (property StyleName); with all, their descendants too. */
public class ApplyCSSStyleActionBuilder {
	private JetRptReport rpt;
	private Vector objs;
	private String style;
	private boolean all;

	public ApplyCSSStyleActionBuilder(JetRptReport rpt, Vector<? extends JetObject> objs, String style, boolean all) {
		this.rpt = rpt;
		this.objs = objs;
		this.style = style;
		this.all = all;
	}

	/** Without a style named (e.g. a container that has none) the objects keep theirs. */
	public Action build() throws JCSSException {
		if (style == null || style.length() == 0)
			return () -> objs;
		return () -> {
			for (Object o : objs)
				apply((JetObject) o);
			return objs;
		};
	}

	private void apply(JetObject o) {
		o.setPropertyValue(ViewLogic.STYLE, style);
		if (all)
			for (JetObject c : o.getChildren())
				apply(c);
	}
}

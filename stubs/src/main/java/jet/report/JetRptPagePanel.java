// Stand-in for the report server's page panel: plain replacement, see README.
package jet.report;

import java.util.Vector;

import guitools.toolkit.Unit;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetUnitNumber;

/**
 * A page of a report: its size and margins in units, paper type and orientation, its usage (0
 * front pages, 1 content, 2 back pages) and its page header and footer panels (children).
 */
public class JetRptPagePanel extends JetRptObject implements JetContainable {
	private static final String[] ORIENTATIONS = { "Portrait", "Landscape" };
	public JetUnitNumber topmargin = new JetUnitNumber(this, "TopMargin");
	public JetUnitNumber bottommargin = new JetUnitNumber(this, "BottomMargin");
	public JetUnitNumber leftmargin = new JetUnitNumber(this, "LeftMargin");
	public JetUnitNumber rightmargin = new JetUnitNumber(this, "RightMargin");
	/** the paper, by its index in Unit.getPaperNames() (its name taken too) */
	public JetEnumeration pageType = new JetEnumeration(this, "PageType", Unit.getPaperNames(), 0);
	/** 0 portrait, 1 landscape */
	public JetEnumeration pageOrient = new JetEnumeration(this, "Orientation", ORIENTATIONS, 0);
	public JetNumber pageUsage = new JetNumber(this, "PageUsage", 1);

	/** the width inside the left and right margins */
	public int getUnitPageWidth() {
		return width.getUnit() - leftmargin.getUnit() - rightmargin.getUnit();
	}

	/** the height inside the top and bottom margins */
	public int getUnitPageHeight() {
		return height.getUnit() - topmargin.getUnit() - bottommargin.getUnit();
	}

	public Vector<JetRptPageHeaderPanel> getHeaders() {
		Vector<JetRptPageHeaderPanel> v = new Vector<JetRptPageHeaderPanel>();
		for (JetObject c : getChildren())
			if (c instanceof JetRptPageHeaderPanel)
				v.add((JetRptPageHeaderPanel) c);
		return v;
	}

	public Vector<JetRptPageFooterPanel> getFooters() {
		Vector<JetRptPageFooterPanel> v = new Vector<JetRptPageFooterPanel>();
		for (JetObject c : getChildren())
			if (c instanceof JetRptPageFooterPanel)
				v.add((JetRptPageFooterPanel) c);
		return v;
	}
}

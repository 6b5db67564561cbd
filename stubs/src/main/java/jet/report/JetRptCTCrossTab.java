// Stand-in for the report server's crosstab: plain replacement, see README.
package jet.report;

import jet.controls.JetBoolean;
import jet.controls.JetObject;

/**
 * A crosstab. Its children are its parts: header fields, totals and labels of both axes
 * (isXheader), aggregates (JetRptCTAggInfo) and aggregate fields.
 */
public class JetRptCTCrossTab extends JetRptDataContainer {
	public JetBoolean verticalLayout = new JetBoolean(this, "VerticalLayout");
	public JetBoolean isTableStyle = new JetBoolean(this, "TableStyle");
	public JetBoolean columnTotalOnLeft = new JetBoolean(this, "ColumnTotalOnLeft");
	public JetBoolean rowTotalOnTop = new JetBoolean(this, "RowTotalOnTop");

	public boolean getColumnTotalOnLeft(Object context) {
		return columnTotalOnLeft.get();
	}

	public boolean getRowTotalOnTop(Object context) {
		return rowTotalOnTop.get();
	}

	/**
	 * The place of o among the siblings of its class on the same axis; -1 outside a crosstab.
	 */
	static int depthOf(JetObject o, boolean x) {
		JetObject p = o.getParent();
		if (p == null)
			return -1;
		int d = 0;
		for (JetObject c : p.getChildren()) {
			if (c == o)
				return d;
			if (c.getClass() == o.getClass() && Boolean.TRUE.equals(c.getPropertyByName("isXheader").getObject()) == x)
				d++;
		}
		return -1;
	}
}

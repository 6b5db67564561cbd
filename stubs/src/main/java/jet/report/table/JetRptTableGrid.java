// Stand-in for the report server's table grid: plain replacement, see README.
package jet.report.table;

import jet.controls.JetObject;

/**
 * The grid of a table: two JetRptTableGridPart children, the first for the rows, the second
 * holding the table's columns (JetRptTableColumn) in order.
 */
public class JetRptTableGrid extends JetObject {
	/** the part of that index (0 rows, 1 columns), made when missing */
	public JetRptTableGridPart getPart(int i) {
		while (getChildren().size() <= i)
			add(new JetRptTableGridPart());
		return (JetRptTableGridPart) getChildren().get(i);
	}
}

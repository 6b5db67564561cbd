// Stand-in for the report server's data field: plain replacement, see README.
package jet.report;

import jet.controls.JetBLColumnable;
import jet.controls.JetColumnable;

/**
 * A field that shows a column: its business view column and its query column.
 */
public class JetRptDBField extends JetRptField {
	public JetBLColumnable blColumnName = new JetBLColumnable(this, "BLColumnName");
	public JetColumnable columnName = new JetColumnable(this, "ColumnName");

	public String getColumnName(Object context) {
		return columnName.get();
	}
}

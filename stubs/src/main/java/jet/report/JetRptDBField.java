// Stand-in for the report server's data field: plain replacement, see README.
package jet.report;

import jet.controls.JetBLColumnable;
import jet.controls.JetColumnable;
import jet.controls.JetString;

/**
 * A field that shows a column: its business view column and its query column.
 */
public class JetRptDBField extends JetRptField {
	public JetBLColumnable blColumnName = new JetBLColumnable(this, "BLColumnName", "ColumnName");
	public JetColumnable columnName = new JetColumnable(this, "ColumnName");
	public JetColumnable runtimeColumnName = new RuntimeColumn(this);
	/** the pattern its values are shown with; "" for none */
	public JetString format = new JetString(this, "Format", "");

	public String getColumnName(Object context) {
		return columnName.get();
	}

	/** the query column the field shows at run time: as set, else its ColumnName */
	public static class RuntimeColumn extends JetColumnable {
		public RuntimeColumn() {
		}

		RuntimeColumn(JetRptDBField owner) {
			super(owner, "RuntimeColumnName");
		}

		public Object getObject() {
			return value != null || owner == null ? value : owner.getPropertyByName("ColumnName").getObject();
		}

		public String get() {
			return getStringValue();
		}

		public String getStringValue() {
			Object v = getObject();
			return v == null ? null : String.valueOf(v);
		}
	}
}

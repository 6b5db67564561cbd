// Stand-in for the report server's crosstab aggregate: plain replacement, see README.
package jet.report;

import jet.controls.JetBLColumnable;
import jet.controls.JetColumnable;
import jet.controls.JetString;

/**
 * An aggregate of a crosstab: the column it sums ("BLColumnName" in the business view,
 * "ColumnName" in the query), the function, the field it is based on and its label.
 */
public class JetRptCTAggInfo extends JetRptObject {
	public JetBLColumnable blColumnName = new JetBLColumnable(this, "BLColumnName", "ColumnName");
	public JetColumnable columnName = new JetColumnable(this, "ColumnName");
	public JetString aggFunc = new JetString(this, "AggFunc");
	public JetString basedField = new JetString(this, "BasedField");
	public JetString label = new JetString(this, "Label");

	public String getBasedField() {
		return basedField.get();
	}

	/** the column the aggregate is on: the business view column, else the query column */
	public String getRelativeField(Object context) {
		String s = blColumnName.get();
		return s != null && s.length() > 0 ? s : columnName.get();
	}
}

// Stand-in for the report server's tabular cell description: plain replacement, see README.
package jet.reportLogic.objectInfo;

/** A cell of a tabular: column, row, spans and size, kept as properties. */
public class TabularCellInfo extends ObjectInfo {
	public TabularCellInfo(int col, int row, int colSpan, int rowSpan, int width, int height) {
		setProperty("ColumnIndex", Integer.toString(col));
		setProperty("RowIndex", Integer.toString(row));
		setProperty("ColumnSpan", Integer.toString(colSpan));
		setProperty("RowSpan", Integer.toString(rowSpan));
		setProperty("Width", Integer.toString(width));
		setProperty("Height", Integer.toString(height));
	}

	/** sets a property; with byOther false its mark is 0 */
	public void setProperty(String name, String value, boolean byOther) {
		setPropertyValue(name, value, byOther, 1);
	}
}

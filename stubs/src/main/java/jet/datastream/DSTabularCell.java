// Stand-in for the report server's tabular cell result: plain replacement, see README.
package jet.datastream;

public class DSTabularCell extends DSContainer {
	protected int rowIndex, columnIndex, rowSpan = 1, columnSpan = 1;

	public int getRowIndex() {
		return rowIndex;
	}

	public int getColumnIndex() {
		return columnIndex;
	}

	public int getRowSpan() {
		return rowSpan;
	}

	public int getColumnSpan() {
		return columnSpan;
	}

	public void setGrid(int rowIndex, int columnIndex, int rowSpan, int columnSpan) {
		this.rowIndex = rowIndex;
		this.columnIndex = columnIndex;
		this.rowSpan = rowSpan;
		this.columnSpan = columnSpan;
	}
}

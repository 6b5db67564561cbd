// Stand-in for the report server's table cell result: plain replacement, see README.
package jet.datastream;

public class DSTableCell extends DSContainer {
	protected int gridX, gridY, rowSpan = 1, colSpan = 1;

	public int getGridX() {
		return gridX;
	}

	public int getGridY() {
		return gridY;
	}

	public int getRowSpan() {
		return rowSpan;
	}

	public int getColSpan() {
		return colSpan;
	}

	public void setGrid(int gridX, int gridY, int rowSpan, int colSpan) {
		this.gridX = gridX;
		this.gridY = gridY;
		this.rowSpan = rowSpan;
		this.colSpan = colSpan;
	}
}

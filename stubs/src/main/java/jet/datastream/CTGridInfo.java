// Stand-in for the report server's crosstab grid cell info: plain replacement, see README.
package jet.datastream;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Vector;

/** One crosstab cell: its area, fill, kind (1 column total, 2 row total) and fields. */
public class CTGridInfo {
	public Rectangle bgRect = new Rectangle();
	public Color fillColor;
	public int type;
	protected Vector children = new Vector();
	protected int rowSpan = 1, colSpan = 1;
	protected boolean dbHeader, expanded, canExpand;

	public Vector getChildren() {
		return children;
	}

	public int getRowSpan() {
		return rowSpan;
	}

	public int getColSpan() {
		return colSpan;
	}

	public void setSpan(int rowSpan, int colSpan) {
		this.rowSpan = rowSpan;
		this.colSpan = colSpan;
	}

	public boolean isDbHeader() {
		return dbHeader;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public boolean canExpanded() {
		return canExpand;
	}

	public void setExpand(boolean dbHeader, boolean canExpand, boolean expanded) {
		this.dbHeader = dbHeader;
		this.canExpand = canExpand;
		this.expanded = expanded;
	}
}

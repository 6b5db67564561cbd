// Stand-in for the report server's crosstab result: plain replacement, see README.
package jet.datastream;

import java.util.Vector;

public class DSCrossTab extends DSContainer {
	protected Vector colHeaderVector;
	protected Vector gridInfos = new Vector();
	protected int rowDepth;

	public Vector getColHeaderVector() {
		return colHeaderVector;
	}

	public void setColHeaderVector(Vector v) {
		colHeaderVector = v;
	}

	/** The grid rows, each a Vector of the CTGridInfo of its cells. */
	public Vector getGridInfos() {
		return gridInfos;
	}

	public int getRowDepth() {
		return rowDepth;
	}

	public void setRowDepth(int d) {
		rowDepth = d;
	}
}

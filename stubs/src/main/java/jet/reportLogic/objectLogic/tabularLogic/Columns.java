// Stand-in for the report server's tabular grid columns: plain replacement, see README.
package jet.reportLogic.objectLogic.tabularLogic;

import java.util.ArrayList;
import java.util.List;

/** The widths of the grid columns of a tabular, left to right. */
public class Columns {
	final List<Double> sizes = new ArrayList<Double>();

	public int size() {
		return sizes.size();
	}

	public double getGridColumnWidthAt(int i) {
		return sizes.get(i);
	}
}

// Stand-in for the report server's tabular grid rows: plain replacement, see README.
package jet.reportLogic.objectLogic.tabularLogic;

import java.util.ArrayList;
import java.util.List;

/** The heights of the grid rows of a tabular, top to bottom. */
public class Rows {
	final List<Double> sizes = new ArrayList<Double>();

	public int size() {
		return sizes.size();
	}

	public double getGridRowHeightAt(int i) {
		return sizes.get(i);
	}
}

// Stand-in for the report server's tabular: plain replacement, see README.
package jet.report.tabular;

import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.report.JRObjectTemplate;
import jet.util.IntVector;

/**
 * A grid of cells (JetRptTabularCell children), each at its start column and row.
 */
public class JetRptTabular extends JRObjectTemplate implements JetContainable {
	public JetRptTabularCell[] getTabularCells() {
		List<JetRptTabularCell> l = childrenOf(JetRptTabularCell.class);
		return l.toArray(new JetRptTabularCell[l.size()]);
	}

	/** the cell with that id; null for none */
	public JetRptTabularCell getTabularCell(int cellId) {
		for (JetRptTabularCell c : childrenOf(JetRptTabularCell.class))
			if (c.cellId.get() == cellId)
				return c;
		return null;
	}

	/** the cell ids row by row (an IntVector per row), each row left to right */
	public Vector<IntVector> getTabularTree() {
		TreeMap<Integer, TreeMap<Integer, Integer>> rows = new TreeMap<Integer, TreeMap<Integer, Integer>>();
		for (JetRptTabularCell c : childrenOf(JetRptTabularCell.class)) {
			TreeMap<Integer, Integer> row = rows.get(c.startY.get());
			if (row == null)
				rows.put(c.startY.get(), row = new TreeMap<Integer, Integer>());
			row.put(c.startX.get(), c.cellId.get());
		}
		Vector<IntVector> v = new Vector<IntVector>();
		for (TreeMap<Integer, Integer> row : rows.values()) {
			IntVector ids = new IntVector();
			for (Integer id : row.values())
				ids.addElement(id.intValue());
			v.add(ids);
		}
		return v;
	}
}

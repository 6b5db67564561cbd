// Stand-in for the report server's tabular layout: plain replacement, see README.
package jet.reportLogic.objectLogic.tabularLogic;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import jet.util.IntVector;

/**
 * A tabular layout: a grid of rows and columns (sizes in units, 1000 each at first) and cells, each
 * a rectangle of grid places (min x, min y, grid width, grid height) under an id (from 1, row by row). Splitting a cell
 * adds grid lines; merging joins cells that together fill a rectangle.
 */
public class Tabular {
	private static final double SIZE = 1000;
	private final Rows rows = new Rows();
	private final Columns cols = new Columns();
	/** id to {x, y, w, h} */
	private final Map<Integer, int[]> cells = new TreeMap<Integer, int[]>();
	private int nextId = 1;

	public Tabular(int rowNum, int colNum) {
		for (int i = 0; i < rowNum; i++)
			rows.sizes.add(SIZE);
		for (int i = 0; i < colNum; i++)
			cols.sizes.add(SIZE);
		for (int y = 0; y < rowNum; y++)
			for (int x = 0; x < colNum; x++)
				cells.put(nextId++, new int[] { x, y, 1, 1 });
	}

	public int getRowNum() {
		return rows.size();
	}

	public int getColumnNum() {
		return cols.size();
	}

	public Rows getRows() {
		return rows;
	}

	public Columns getColumns() {
		return cols;
	}

	public double getTabularWidth() {
		return sum(cols.sizes, 0, cols.size());
	}

	public double getTabulaHeight() {
		return sum(rows.sizes, 0, rows.size());
	}

	private int[] cell(int id) {
		int[] c = cells.get(id);
		if (c == null)
			throw new IllegalArgumentException("no tabular cell " + id);
		return c;
	}

	public int getMinX(int id) {
		return cell(id)[0];
	}

	public int getMinY(int id) {
		return cell(id)[1];
	}

	public int getGridWidth(int id) {
		return cell(id)[2];
	}

	public int getGridHeight(int id) {
		return cell(id)[3];
	}

	public double getTabularCellWidth(int id) {
		int[] c = cell(id);
		return sum(cols.sizes, c[0], c[0] + c[2]);
	}

	public double getTabularCellHeight(int id) {
		int[] c = cell(id);
		return sum(rows.sizes, c[1], c[1] + c[3]);
	}

	/** moves the cell's right edge (its last grid column) by disp units */
	public void changeTabularCellWidth(int id, int disp) {
		int[] c = cell(id);
		int i = c[0] + c[2] - 1;
		cols.sizes.set(i, Math.max(1, cols.sizes.get(i) + disp));
	}

	/** moves the cell's bottom edge (its last grid row) by disp units */
	public void changeTabularCellHeight(int id, int disp) {
		int[] c = cell(id);
		int i = c[1] + c[3] - 1;
		rows.sizes.set(i, Math.max(1, rows.sizes.get(i) + disp));
	}

	/**
	 * Splits a cell into parts across (xp) and down (yp), each a share of the cell's size; null
	 * leaves that way whole. The first part keeps the id, the others get new ids.
	 */
	public void split(int id, double[] xp, double[] yp) {
		int[] c = cell(id);
		List<Integer> xs = cuts(c, cols.sizes, xp, 0);
		List<Integer> ys = cuts(c, rows.sizes, yp, 1);
		cells.remove(id);
		boolean first = true;
		for (int j = 0; j + 1 < ys.size(); j++)
			for (int i = 0; i + 1 < xs.size(); i++) {
				int[] n = { xs.get(i), ys.get(j), xs.get(i + 1) - xs.get(i), ys.get(j + 1) - ys.get(j) };
				cells.put(first ? id : nextId++, n);
				first = false;
			}
	}

	/** cuts the cell's span at the shares, adding grid lines; gives the grid indexes of the part edges */
	private List<Integer> cuts(int[] c, List<Double> sizes, double[] p, int axis) {
		List<Integer> edges = new ArrayList<Integer>();
		edges.add(c[axis]);
		if (p != null && p.length > 1) {
			double total = sum(sizes, c[axis], c[axis] + c[axis + 2]), at = 0;
			for (int k = 0; k < p.length - 1; k++) {
				at += p[k] * total;
				edges.add(cutAt(sizes, c[axis], at, axis));
			}
		}
		edges.add(c[axis] + c[axis + 2]);
		List<Integer> l = new ArrayList<Integer>();
		for (int e : edges)
			if (l.isEmpty() || e > l.get(l.size() - 1))
				l.add(e);
		return l;
	}

	/** the grid index of the line at offset from the line start; splits a grid place when none is there */
	private int cutAt(List<Double> sizes, int start, double offset, int axis) {
		double pos = 0;
		for (int i = start; i < sizes.size(); i++) {
			if (Math.abs(pos - offset) < 0.5)
				return i;
			double s = sizes.get(i);
			if (offset < pos + s - 0.5) {
				sizes.set(i, offset - pos);
				sizes.add(i + 1, pos + s - offset);
				for (int[] c : cells.values())
					if (c[axis] > i)
						c[axis]++;
					else if (c[axis] + c[axis + 2] > i)
						c[axis + 2]++;
				return i + 1;
			}
			pos += s;
		}
		return sizes.size();
	}

	/** true when the cells together fill exactly the rectangle around them */
	public boolean isMergable(IntVector ids) {
		if (ids.size() < 2)
			return false;
		int[] b = bounds(ids);
		int area = 0;
		for (int i = 0; i < ids.size(); i++) {
			int[] c = cells.get(ids.elementAt(i));
			if (c == null)
				return false;
			area += c[2] * c[3];
		}
		return area == b[2] * b[3];
	}

	/** joins the cells into the first of them, when they fill a rectangle */
	public void merge(IntVector ids, boolean b1, boolean b2) {
		if (!isMergable(ids))
			return;
		int[] b = bounds(ids);
		for (int i = 1; i < ids.size(); i++)
			cells.remove(ids.elementAt(i));
		cells.put(ids.elementAt(0), b);
	}

	private int[] bounds(IntVector ids) {
		int x0 = Integer.MAX_VALUE, y0 = Integer.MAX_VALUE, x1 = 0, y1 = 0;
		for (int i = 0; i < ids.size(); i++) {
			int[] c = cells.get(ids.elementAt(i));
			if (c == null)
				continue;
			x0 = Math.min(x0, c[0]);
			y0 = Math.min(y0, c[1]);
			x1 = Math.max(x1, c[0] + c[2]);
			y1 = Math.max(y1, c[1] + c[3]);
		}
		return new int[] { x0, y0, x1 - x0, y1 - y0 };
	}

	public Ttree generateTtree() {
		return new Ttree();
	}

	/** The cells in reading order: top to bottom, then left to right. */
	public class Ttree {
		public IntVector getFlowTabularCell() {
			List<Integer> ids = new ArrayList<Integer>(cells.keySet());
			ids.sort((a, b) -> {
				int[] p = cells.get(a), q = cells.get(b);
				return p[1] != q[1] ? p[1] - q[1] : p[0] - q[0];
			});
			IntVector v = new IntVector();
			for (int id : ids)
				v.addElement(id);
			return v;
		}
	}

	private static double sum(List<Double> l, int from, int to) {
		double s = 0;
		for (int i = from; i < to; i++)
			s += l.get(i);
		return s;
	}
}

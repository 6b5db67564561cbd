// Stand-in for the report server's table logic: plain replacement, see README.
package jet.reportLogic.objectLogic;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import jet.controls.JetObject;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.BandInfo;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.TableInfo;

/**
 * Tables: made from their description, which is kept for them. A made table has a column per
 * field of its widest band, its headers (the first also holding the titles of the detail fields
 * that name a header as their title place), its groups (nested, by their field), its details and
 * its footers; a cell a field, each cell placed by xIndex/yIndex.
 */
public class TableLogic {
	private static final int WIDTH = 2160, HEIGHT = 300;
	private final Map<JetRptNewTable, TableInfo> infos = new WeakHashMap<JetRptNewTable, TableInfo>();

	public synchronized JetRptNewTable createTable(TableInfo info) {
		JetRptNewTable t = new JetRptNewTable();
		info.applyTo(t);
		if (info.getStyle() != null)
			t.setPropertyValue(ViewLogic.STYLE, info.getStyle());
		if (info.getDataSet() != null)
			t.dataSet.setObject(info.getDataSet());
		List<DisplayFieldInfo> detail = new ArrayList<DisplayFieldInfo>();
		for (Object o : info.getRowInfo())
			if (o instanceof DetailInfo && detail.isEmpty())
				detail.addAll(((DetailInfo) o).getDisplayInfos());
		List<DisplayFieldInfo> titles = new ArrayList<DisplayFieldInfo>();
		for (DisplayFieldInfo f : detail)
			if (f.getTitlePlace() instanceof HeaderInfo)
				titles.add(new DisplayFieldInfo(null, null, f.getDisplayName(), null));
		int cols = detail.size();
		List<?> headers = info.getHeaderInfos();
		for (int i = 0; i < headers.size(); i++) {
			List<?> fs = fields((BandInfo) headers.get(i), i == 0 ? titles : null);
			cols = Math.max(cols, fs.size());
			t.add(row(new JetRptTableHeader(), (BandInfo) headers.get(i), fs));
		}
		JetObject in = t;
		for (Object o : info.getChildren())
			in = add(in, o);
		for (Object f : info.getFooterInfos()) {
			List<?> fs = fields((BandInfo) f, null);
			cols = Math.max(cols, fs.size());
			t.add(row(new JetRptTableFooter(), (BandInfo) f, fs));
		}
		List<Integer> widths = new ArrayList<Integer>();
		for (int i = 0; i < Math.max(cols, 1); i++) {
			String w = i < detail.size() ? detail.get(i).getProperty("Width") : null;
			widths.add(w == null ? WIDTH : (int) Double.parseDouble(w));
			JetRptTableColumn c = new JetRptTableColumn();
			c.columnWidth.set(widths.get(i));
			c.width.set(widths.get(i));
			t.getGrid().getPart(1).add(c);
		}
		int height = 0;
		List<JetRptTableRowObject> rows = new ArrayList<JetRptTableRowObject>();
		collectRows(t, rows);
		for (JetRptTableRowObject r : rows) {
			int x = 0, i = 0;
			for (JetRptTableCell c : r.childrenOf(JetRptTableCell.class)) {
				int w = i < widths.size() ? widths.get(i++) : WIDTH;
				c.x.set(x);
				c.width.set(w);
				c.height.set(r.height.get());
				for (JetRptField f : c.childrenOf(JetRptField.class)) {
					f.x.set(0);
					f.y.set(0);
					f.width.set(w);
					f.height.set(r.height.get());
				}
				x += w;
			}
			height += r.height.get();
		}
		int width = 0;
		for (int w : widths)
			width += w;
		t.width.set(width);
		t.height.set(height);
		t.indexCells();
		infos.put(t, info);
		return t;
	}

	/** the band's own fields, else the given titles */
	private static List<DisplayFieldInfo> fields(BandInfo b, List<DisplayFieldInfo> titles) {
		List<DisplayFieldInfo> l = new ArrayList<DisplayFieldInfo>();
		for (Object o : b.getDisplayInfos())
			l.add((DisplayFieldInfo) o);
		return l.isEmpty() && titles != null ? titles : l;
	}

	/** a row of the band: a cell for each field */
	private static JetRptTableRowObject row(JetRptTableRowObject r, BandInfo b, List<?> fields) {
		String h = b.getProperty("Height");
		r.height.set(h == null ? HEIGHT : (int) Double.parseDouble(h));
		if (b.isInvisible())
			r.setPropertyValue("Invisible", "true");
		for (Object o : fields) {
			JetRptTableCell c = new JetRptTableCell();
			c.add(((DisplayFieldInfo) o).create());
			r.add(c);
		}
		return r;
	}

	/** adds a detail or a group (with what is inside it) to in; the place for what follows */
	private static JetObject add(JetObject in, Object o) {
		if (o instanceof DetailInfo) {
			DetailInfo d = (DetailInfo) o;
			in.add(row(new JetRptTableDetail(), d, d.getDisplayInfos()));
		} else if (o instanceof GroupInfo) {
			GroupInfo g = (GroupInfo) o;
			JetRptTableGroup tg = new JetRptTableGroup();
			tg.groupBy.set(g.getGroupFieldInfo().getBLName());
			in.add(tg);
			JetObject inner = tg;
			for (Object c : g.getChildren())
				inner = add(inner, c);
			return in;
		}
		return in;
	}

	private static void collectRows(JetObject o, List<JetRptTableRowObject> rows) {
		for (JetObject c : o.getChildren()) {
			if (c instanceof JetRptTableRowObject)
				rows.add((JetRptTableRowObject) c);
			else if (c instanceof JetRptTableGroup)
				collectRows(c, rows);
		}
	}

	/**
	 * the description the table was made from, else one read from it: its properties, and its
	 * details and groups (with their headers, footers and what is inside them)
	 */
	public synchronized TableInfo getTableInfo(JetRptNewTable t) {
		TableInfo info = infos.get(t);
		if (info == null) {
			info = new TableInfo(t.getDataSet(), null, null);
			info.readFrom(t);
			info.setStyle(t.getPropertyText(ViewLogic.STYLE));
			read(t, info.getChildren(), info.getHeaderInfos(), info.getFooterInfos());
		}
		return info;
	}

	/** the details and groups of in as children; a group's header and footer rows as headers, footers */
	private static void read(JetObject in, List children, List headers, List footers) {
		for (JetObject c : in.getChildren()) {
			if (c instanceof JetRptTableGroup) {
				GroupInfo g = new GroupInfo(((JetRptTableGroup) c).groupBy.get(), null, 0);
				read(c, g.getChildren(), g.getHeaderInfos(), g.getFooterInfos());
				children.add(g);
			} else if (c instanceof JetRptTableDetail)
				children.add(band(new DetailInfo(null, false, false, false), c));
			else if (c instanceof JetRptTableGroupHeader)
				headers.add(band(new HeaderInfo(null), c));
			else if (c instanceof JetRptTableGroupFooter)
				footers.add(band(new FooterInfo(null), c));
		}
	}

	/** the band with the row's properties and a field for each field in its cells */
	private static BandInfo band(BandInfo b, JetObject row) {
		b.readFrom(row);
		for (JetRptTableCell c : row.childrenOf(JetRptTableCell.class))
			for (JetRptField f : c.childrenOf(JetRptField.class)) {
				DisplayFieldInfo d = new DisplayFieldInfo(f.getPropertyText("ColumnName"), null, f.getPropertyText("Text"), null);
				d.readFrom(f);
				String type = f.getPropertyText("FieldType");
				d.setFieldType(type != null ? Integer.parseInt(type) : f instanceof JetRptDBField ? 10 : 9);
				b.addDisplayInfo(d);
			}
		return b;
	}
}

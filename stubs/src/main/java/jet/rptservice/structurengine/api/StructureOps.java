// Stand-in for the report server's report editing operations: plain replacement, see README.
package jet.rptservice.structurengine.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import guitools.toolkit.Unit;
import jet.controls.JetObject;
import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptFilterControl;
import jet.report.JetRptTextField;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportset.JetRptReport;
import jet.rptservice.api.SComponentActionResult;
import jet.rptservice.design.StructureCompRst;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * The structure operations of StructureJetEngine beside property changes: each changes the report
 * objects (properties, children) as its parameters say and names what it touched. Sizes and
 * offsets given by the browser are pixels. Column and dimension names are the data's column names
 * (a field's "ColumnName").
 */
class StructureOps
{
	private final StructureJetEngine E;

	StructureOps(StructureJetEngine e)
	{
		E = e;
	}

	/** the result of the operation; null when the operation is not one of these */
	List<SComponentActionResult> run(int op, JetRptReport r, Hashtable<String, Object> ps) throws JRScheduleException
	{
		switch(op)
		{
		case 84: // filter a component ("filter_expression" absent: no filter)
			return filter(r, str(ps, "comp_name"), (IExpression)ps.get("filter_expression"));
		case 136: // filters of several components (component name to expression or null)
			List<SComponentActionResult> fl = new ArrayList<SComponentActionResult>();
			for(Map.Entry<?, ?> e : ((Map<?, ?>)ps.get("comp_name")).entrySet())
				fl.addAll(filter(r, (String)e.getKey(), (IExpression)e.getValue()));
			return fl;
		case 127: // drill filter
			JetObject dc = container(obj(r, str(ps, "comp_name")));
			E.setCompFilter(dc, "drill", (IExpression)ps.get("filter"));
			return edited(dc);
		case 31: case 32: case 33: case 34: case 35: // go to another dimension
			return goTo(r, ps);
		case 133: // on-screen filter: keep the rows whose column (of the field) is one of "value"
			if(obj(r, str(ps, "comp_name")) instanceof JetRptFilterControl)
				return select(r, (JetRptFilterControl)obj(r, str(ps, "comp_name")), (List<?>)ps.get("value"));
			return onScreen(r, obj(r, str(ps, "comp_name")), ps.get("value"));
		case 134: // clear a filter control's selection
			JetObject fc = obj(r, str(ps, "comp_name"));
			if(fc instanceof JetRptFilterControl)
				return select(r, (JetRptFilterControl)fc, null);
			return edited(fc);
		case 52:
			return moveColumn(table(r, ps), num(ps, "from_index", 0), num(ps, "to_index", 0),
				!"false".equalsIgnoreCase(str(ps, "is_before")));
		case 76:
			return removeColumn(table(r, ps), num(ps, "column_index", 0));
		case 75:
			return insertColumns(r, table(r, ps), ps);
		case 56:
			return move(r, ps);
		case 57:
			return resize(r, ps);
		case 88: // apply a style file
			JetObject so = obj(r, str(ps, "comp_name"));
			style(so, str(ps, "style_name"), !"false".equalsIgnoreCase(str(ps, "style_inherit")));
			return edited(so);
		case 97: // change chart type: the new chart definition
			JetObject ch = obj(r, str(ps, "comp_name"));
			if(!(ch instanceof JetRptChartPlatform) || ps.get("chart_infomation") == null)
				throw new JRScheduleException("Operation 97 needs a chart and chart_infomation");
			((JetRptChartPlatform)ch).setChartDefinition((chart.ChartDefinition)ps.get("chart_infomation"));
			return edited(ch);
		case 22: // rotate a crosstab: rows and columns change places
			JetRptCTCrossTab rc = crosstab(r, ps);
			for(JetRptCTHdDBField h : rc.childrenOf(JetRptCTHdDBField.class))
				h.isXheader.set(!h.isXheader.get());
			return edited(rc);
		case 23: // pivot crosstab dimensions to the rows or columns
		case 25: // insert crosstab dimensions
			return dimensions(r, crosstab(r, ps), names(ps, "dimension_names"), row(ps), num(ps, "position_index", -1), op == 25);
		case 62: // remove crosstab dimensions
			JetRptCTCrossTab dct = crosstab(r, ps);
			for(String n : names(ps, "dimension_names"))
				for(JetRptCTHdDBField h : dct.childrenOf(JetRptCTHdDBField.class))
					if(n.equals(ComponentData.column(h, dct.getDataSet())) || n.equals(h.getInstName()))
						dct.remove(h);
			return edited(dct);
		case 24: // insert crosstab measures (Sum)
			JetRptCTCrossTab mct = crosstab(r, ps);
			for(String n : names(ps, "measure_name"))
			{
				JetRptCTAggInfo a = new JetRptCTAggInfo();
				a.columnName.set(n);
				a.aggFunc.set("Sum");
				mct.add(a);
				StructureJetEngine.name(r, a);
			}
			return edited(mct);
		case 61: // remove crosstab measures
			JetRptCTCrossTab rmct = crosstab(r, ps);
			for(String n : names(ps, "measure_name"))
				for(JetRptCTAggInfo a : rmct.childrenOf(JetRptCTAggInfo.class))
					if(n.equals(a.getRelativeField(null)) || n.equals(a.getInstName()))
						rmct.remove(a);
			return edited(rmct);
		case 73: // insert db fields into a container
			return insertDbFields(r, obj(r, str(ps, "comp_name")), names(ps, "field_names"), ps);
		case 74: // remove db fields (by column) below a component
			JetObject rf = obj(r, str(ps, "comp_name"));
			List<String> cols = Arrays.asList(names(ps, "field_names"));
			List<JetRptDBField> gone = new ArrayList<JetRptDBField>();
			collect(rf, JetRptDBField.class, gone);
			for(JetRptDBField f : gone)
				if(cols.contains(f.getPropertyText("ColumnName")) || cols.contains(f.getInstName()))
					f.getParent().remove(f);
			return edited(rf);
		case 26:
			return insertGroup(r, table(r, ps), str(ps, "group_name"));
		case 63: // remove table groups (by their column, else name): their rows go, their content stays
			JetRptNewTable gt = table(r, ps);
			for(String n : names(ps, "dimension_names"))
				ungroup(gt, n);
			return edited(gt);
		case 112: // the detail column becomes a group on its column
			JetRptNewTable dt = table(r, ps);
			String col = columnAt(dt, num(ps, "column_index", 0));
			if(col == null)
				throw new JRScheduleException("No data column at " + ps.get("column_index"));
			removeColumn(dt, num(ps, "column_index", 0));
			return insertGroup(r, dt, col);
		case 113: // the innermost group goes back into the detail as a column
			JetRptNewTable gd = table(r, ps);
			List<JetRptTableGroup> gs = new ArrayList<JetRptTableGroup>();
			collect(gd, JetRptTableGroup.class, gs);
			if(gs.isEmpty())
				throw new JRScheduleException("No group in " + gd.getInstName());
			String by = gs.get(gs.size() - 1).groupBy.get();
			ungroup(gd, by);
			ps.put("field_names", new String[] {by});
			return insertColumns(r, gd, ps);
		case 140: // move a table group over or under another: the two change places
			JetRptNewTable mt = table(r, ps);
			swap(group(mt, str(ps, "source_group_name")), group(mt, str(ps, "destination_group_name")));
			mt.indexCells();
			return edited(mt);
		case 51: // pivot table groups, named by their header rows: the two change places
			JetRptNewTable pt = table(r, ps);
			swap(group(pt, str(ps, "source_group_header_name")), group(pt, str(ps, "destination_group_header_name")));
			pt.indexCells();
			return edited(pt);
		case 121: // a Sum of "field_name" in the footer at "column_index"
			JetRptNewTable at = table(r, ps);
			List<jet.report.table.JetRptTableFooter> feet = at.childrenOf(jet.report.table.JetRptTableFooter.class);
			if(feet.isEmpty())
				throw new JRScheduleException("No footer in " + at.getInstName());
			int ci = num(ps, "column_index", 0);
			if(ci < 0 || ci >= at.getColumns().size())
				throw new JRScheduleException("No column " + ci + " in " + at.getInstName());
			// a footer without cells gets an empty one per column
			while(feet.get(0).childrenOf(JetRptTableCell.class).size() < at.getColumns().size())
			{
				JetRptTableCell fc0 = new JetRptTableCell();
				fc0.width.set(at.getColumns().get(feet.get(0).childrenOf(JetRptTableCell.class).size()).columnWidth.get());
				fc0.height.set(feet.get(0).height.get());
				feet.get(0).add(fc0);
			}
			List<JetRptTableCell> fcs = feet.get(0).childrenOf(JetRptTableCell.class);
			JetRptDBField sum = dbField(str(ps, "field_name"));
			sum.setPropertyValue("AggFunc", "Sum");
			sum.setPropertyValue("IsSummary", "true");
			fcs.get(ci).add(sum);
			StructureJetEngine.name(r, at);
			at.indexCells();
			return edited(at);
		case 67: // sort crosstab headers: each of "comp_name" by its "field_name" in its "sort_type"
			return headerSorts(r, names(ps, "comp_name"), names(ps, "field_name"), names(ps, "sort_type"));
		case 83: // sort a table group by "mapping_name", ascending when "is_asc" is true
			return groupSort(r, str(ps, "comp_name"), str(ps, "mapping_name"), "true".equalsIgnoreCase(str(ps, "is_asc")));
		default:
			return new InsertOps(E).run(op, r, ps);
		}
	}

	/** each header field keeps its sort ("SortType", "SortBy") that the crosstab's data follows */
	private List<SComponentActionResult> headerSorts(JetRptReport r, String[] hs, String[] by, String[] types) throws JRScheduleException
	{
		List<SComponentActionResult> l = new ArrayList<SComponentActionResult>();
		for(int i = 0; i < hs.length; i++)
		{
			JetObject h = obj(r, hs[i]);
			if(!(h instanceof JetRptCTHdDBField))
				throw new JRScheduleException(hs[i] + " is not a crosstab header");
			h.setPropertyValue("SortType", i < types.length ? types[i] : "ORIGINAL");
			h.setPropertyValue("SortBy", i < by.length ? by[i] : null);
			l.addAll(edited(container(h)));
		}
		return l;
	}

	/** the group (named, or around the named row) takes a sort on the column in place of its sort before */
	private List<SComponentActionResult> groupSort(JetRptReport r, String comp, String col, boolean asc) throws JRScheduleException
	{
		JetObject g = obj(r, comp);
		while(g != null && !(g instanceof JetRptTableGroup) && !(g instanceof jet.report.JetRptGroupPanel))
			g = g.getParent();
		if(g == null || col == null)
			throw new JRScheduleException("Operation 83 needs a group and mapping_name");
		for(jet.report.JetRptSortContainer old : g.childrenOf(jet.report.JetRptSortContainer.class))
			g.remove(old);
		jet.report.JetRptSortContainer sc = new jet.report.JetRptSortContainer();
		jet.report.JetRptObject item = new jet.report.JetRptObject();
		item.setPropertyValue("FieldName", col);
		item.setPropertyValue("SortType", asc ? "ASCENDING" : "DESCENDING");
		sc.add(item);
		g.add(sc);
		return edited(container(g));
	}

	private List<SComponentActionResult> filter(JetRptReport r, String comp, IExpression exp) throws JRScheduleException
	{
		JetObject o = container(obj(r, comp));
		E.setCompFilter(o, "filter", exp);
		return edited(o);
	}

	private List<SComponentActionResult> onScreen(JetRptReport r, JetObject o, Object values) throws JRScheduleException
	{
		JetObject dc = container(o);
		String col = o instanceof JetRptDBField ? ComponentData.column(o, ((JetRptDataContainer)dc).getDataSet()) : null;
		if(col == null)
		{
			List<JetRptDBField> fs = new ArrayList<JetRptDBField>();
			collect(dc, JetRptDBField.class, fs);
			if(fs.isEmpty())
				throw new JRScheduleException("No field to filter in " + o.getInstName());
			col = ComponentData.column(fs.get(0), ((JetRptDataContainer)dc).getDataSet());
		}
		E.setCompFilter(dc, "onscreen", values == null ? null : new InList(col, (List<?>)values));
		return edited(dc);
	}

	/**
	 * The filter control selects the values (none: all rows); it and the data containers of the
	 * report it applies to are edited.
	 */
	private static List<SComponentActionResult> select(JetRptReport r, JetRptFilterControl fc, List<?> values)
	{
		String[] sel = null;
		if(values != null && !values.isEmpty())
		{
			sel = new String[values.size()];
			for(int i = 0; i < sel.length; i++)
				sel[i] = String.valueOf(values.get(i));
		}
		fc.setCurrentSelects(sel);
		List<SComponentActionResult> l = edited(fc);
		List<JetRptDataContainer> dcs = new ArrayList<JetRptDataContainer>();
		collect((JetObject)r, JetRptDataContainer.class, dcs);
		List<String> to = fc.getApplyToInstNames(r.getInstName());
		for(JetRptDataContainer dc : dcs)
			if(fc.isApplyToAllDataContainer() || to != null && to.contains(dc.getInstName()))
				l.addAll(edited(dc));
		return l;
	}

	/** a row passes when its column's value, as text, is one of the values */
	static class InList implements IExpression
	{
		private final String col;
		private final List<String> values = new ArrayList<String>();

		InList(String col, List<?> values)
		{
			this.col = col;
			for(Object v : values)
				this.values.add(String.valueOf(v));
		}

		public Object evaluate(Map<String, ?> row)
		{
			Object v = row.get(col);
			if(v instanceof jet.connect.DbValue)
				v = ((jet.connect.DbValue)v).toString();
			return v != null && values.contains(String.valueOf(v));
		}
	}

	/** the drill source field shows the destination column from now on */
	private List<SComponentActionResult> goTo(JetRptReport r, Hashtable<String, Object> ps) throws JRScheduleException
	{
		JetObject src = obj(r, str(ps, "drill_source"));
		String dest = str(ps, "drill_destination");
		if(dest == null || dest.length() == 0)
			throw new JRScheduleException("No drill destination");
		List<JetRptDBField> fs = new ArrayList<JetRptDBField>();
		if(src instanceof JetRptDBField)
			fs.add((JetRptDBField)src);
		else
			collect(src, JetRptDBField.class, fs);
		if(fs.isEmpty())
			throw new JRScheduleException("No field to drill in " + src.getInstName());
		JetRptDBField f = fs.get(0);
		JetObject dc = container(f);
		if(dc instanceof JetRptDataContainer && !hasColumn(r, (JetRptDataContainer)dc, dest))
			throw new JRScheduleException("No column " + dest + " in the data of " + dc.getInstName());
		f.setPropertyValue("BLColumnName", "");
		f.columnName.set(dest);
		f.runtimeColumnName.set(dest);
		// by value ("value_info"): the container keeps the rows with the values clicked
		for(Object v : values(ps.get("value_info")))
		{
			jet.rptservice.api.IBusinessValue b = (jet.rptservice.api.IBusinessValue)v;
			String text = b.getValue() == null ? null : b.getValue().toString();
			E.setCompFilter(dc, "goto " + b.getMappingName(), new InList(b.getMappingName(), Arrays.asList(text)));
		}
		return edited(container(f));
	}

	/** whether the rows of the container have the column */
	private boolean hasColumn(JetRptReport r, JetRptDataContainer dc, String col) throws JRScheduleException
	{
		try
		{
			return new ComponentData(E.getCatalog()).rows(r, dc, null).findColumn(col) >= 0;
		}
		catch(java.io.IOException e)
		{
			throw new JRScheduleException("No data for " + dc.getInstName() + ": " + e.getMessage());
		}
	}

	/** the business values of a go-to by value (its info's getValueList()); none without an info */
	private static List<?> values(Object info) throws JRScheduleException
	{
		if(info == null)
			return new ArrayList<Object>();
		try
		{
			Object l = info.getClass().getMethod("getValueList").invoke(info);
			return l == null ? new ArrayList<Object>() : (List<?>)l;
		}
		catch(ReflectiveOperationException e)
		{
			throw new JRScheduleException("The go-to values can't be read: " + e);
		}
	}

	private List<SComponentActionResult> moveColumn(JetRptNewTable t, int from, int to, boolean before) throws JRScheduleException
	{
		List<JetRptTableColumn> cols = t.getColumns();
		if(from < 0 || from >= cols.size() || to < 0 || to >= cols.size())
			throw new JRScheduleException("No column " + from + " or " + to + " in " + t.getInstName());
		int at = before ? to : to + 1;
		if(from < at)
			at--;
		moveAt(cols, from, at);
		for(JetRptTableRowObject row : rows(t))
			moveAt(row.childrenOf(JetRptTableCell.class), from, at);
		t.indexCells();
		return edited(t);
	}

	/** the object at from of the list (siblings of one parent) moves to the place of the one at "at" */
	private static void moveAt(List<? extends JetObject> l, int from, int at)
	{
		if(from >= l.size() || at >= l.size() || from == at)
			return;
		JetObject o = l.get(from), there = l.get(at);
		JetObject p = o.getParent();
		int i = there.getIndexInChildren();
		p.remove(o);
		p.add(i, o);
	}

	private List<SComponentActionResult> removeColumn(JetRptNewTable t, int idx) throws JRScheduleException
	{
		List<JetRptTableColumn> cols = t.getColumns();
		if(idx < 0 || idx >= cols.size())
			throw new JRScheduleException("No column " + idx + " in " + t.getInstName());
		t.width.set(Math.max(0, t.width.get() - cols.get(idx).columnWidth.get()));
		cols.get(idx).getParent().remove(cols.get(idx));
		for(JetRptTableRowObject row : rows(t))
		{
			List<JetRptTableCell> cs = row.childrenOf(JetRptTableCell.class);
			if(idx < cs.size())
				row.remove(cs.get(idx));
		}
		t.indexCells();
		return edited(t);
	}

	/**
	 * New columns ("field_ifno" DisplayFieldInfo[], else "field_names") before or after
	 * "column_index" (default: at the end): a title in the first header, the field in the detail.
	 */
	private List<SComponentActionResult> insertColumns(JetRptReport r, JetRptNewTable t, Hashtable<String, Object> ps)
		throws JRScheduleException
	{
		List<JetObject> fields = new ArrayList<JetObject>();
		List<String> titles = new ArrayList<String>();
		Object infos = ps.get("field_ifno");
		if(infos instanceof DisplayFieldInfo[])
		{
			for(DisplayFieldInfo i : (DisplayFieldInfo[])infos)
			{
				fields.add(i.create());
				// a field without a label is titled by its column, as the studio's other inserts are
				titles.add(i.getDisplayName() != null && i.getDisplayName().length() > 0 ? i.getDisplayName() : i.getBLName());
			}
		}
		else
		{
			for(String n : names(ps, "field_names"))
			{
				fields.add(dbField(n));
				titles.add(n);
			}
		}
		int n = t.getColumns().size();
		int at = ps.get("column_index") == null ? n : num(ps, "column_index", n);
		if(at < n && "false".equalsIgnoreCase(str(ps, "is_before")))
			at++;
		at = Math.max(0, Math.min(at, n));
		int w = n > 0 ? t.getColumns().get(n - 1).columnWidth.get() : 2160;
		List<JetRptTableRowObject> rows = rows(t);
		for(int k = 0; k < fields.size(); k++)
		{
			JetRptTableColumn c = new JetRptTableColumn();
			c.columnWidth.set(w);
			c.width.set(w);
			List<JetRptTableColumn> cols = t.getColumns();
			t.getGrid().getPart(1).add(at + k < cols.size() ? cols.get(at + k).getIndexInChildren() : t.getGrid().getPart(1).getChildren().size(), c);
			boolean title = true;
			for(JetRptTableRowObject row : rows)
			{
				JetRptTableCell cell = new JetRptTableCell();
				cell.width.set(w);
				cell.height.set(row.height.get());
				if(row instanceof JetRptTableDetail)
					cell.add(fields.get(k));
				else if(row instanceof JetRptTableHeader && title)
				{
					JetRptTextField l = new JetRptTextField();
					l.setPropertyValue("Text", titles.get(k));
					cell.add(l);
					title = false;
				}
				for(JetObject f : cell.getChildren())
				{
					f.setPropertyValue("Width", String.valueOf(w));
					f.setPropertyValue("Height", String.valueOf(row.height.get()));
				}
				List<JetRptTableCell> cs = row.childrenOf(JetRptTableCell.class);
				row.add(at + k < cs.size() ? cs.get(at + k).getIndexInChildren() : row.getChildren().size(), cell);
			}
			t.width.set(t.width.get() + w);
		}
		StructureJetEngine.name(r, t);
		t.indexCells();
		return edited(t);
	}

	/** a group on the column around the table's detail rows, with a header row showing the column */
	private List<SComponentActionResult> insertGroup(JetRptReport r, JetRptNewTable t, String col) throws JRScheduleException
	{
		if(col == null || col.length() == 0)
			throw new JRScheduleException("Operation 26 needs group_name");
		JetObject in = t;
		List<JetRptTableGroup> gs = new ArrayList<JetRptTableGroup>();
		collect(t, JetRptTableGroup.class, gs);
		if(!gs.isEmpty())
			in = gs.get(gs.size() - 1);
		JetRptTableGroup g = new JetRptTableGroup();
		g.groupBy.set(col);
		JetRptTableGroupHeader h = new JetRptTableGroupHeader();
		h.height.set(300);
		int n = Math.max(1, t.getColumns().size());
		for(int i = 0; i < n; i++)
		{
			JetRptTableCell c = new JetRptTableCell();
			if(i == 0)
				c.add(dbField(col));
			h.add(c);
		}
		g.add(h);
		int at = -1;
		for(JetObject d : new ArrayList<JetObject>(in.getChildren()))
		{
			if(d instanceof JetRptTableDetail || d instanceof JetRptTableGroup)
			{
				if(at < 0)
					at = d.getIndexInChildren();
				g.add(d);
			}
		}
		JetRptTableGroupFooter f = new JetRptTableGroupFooter();
		for(int i = 0; i < n; i++)
			f.add(new JetRptTableCell());
		g.add(f);
		in.add(at < 0 ? in.getChildren().size() : at, g);
		StructureJetEngine.name(r, t);
		t.indexCells();
		return edited(t);
	}

	/** the group of that name, or the group whose row has that name */
	private static JetRptTableGroup group(JetRptNewTable t, String n) throws JRScheduleException
	{
		JetObject o = n == null ? null : t.nameToObject(n);
		while(o != null && !(o instanceof JetRptTableGroup))
			o = o.getParent();
		if(o == null)
			throw new JRScheduleException("No table group " + n + " in " + t.getInstName());
		return (JetRptTableGroup)o;
	}

	/** two groups change places: each takes the other's column, name and group rows */
	private static void swap(JetRptTableGroup a, JetRptTableGroup b)
	{
		if(a == b)
			return;
		String by = a.groupBy.get(), n = a.getInstName();
		a.groupBy.set(b.groupBy.get());
		b.groupBy.set(by);
		a.setInstName(b.getInstName());
		b.setInstName(n);
		List<JetObject> ra = groupRows(a), rb = groupRows(b);
		for(JetObject o : ra)
			b.add(o instanceof JetRptTableGroupHeader ? 0 : b.getChildren().size(), o);
		for(JetObject o : rb)
			a.add(o instanceof JetRptTableGroupHeader ? 0 : a.getChildren().size(), o);
	}

	private static List<JetObject> groupRows(JetRptTableGroup g)
	{
		List<JetObject> l = new ArrayList<JetObject>();
		for(JetObject c : g.getChildren())
			if(c instanceof JetRptTableGroupHeader || c instanceof JetRptTableGroupFooter)
				l.add(c);
		for(JetObject c : l)
			g.remove(c);
		return l;
	}

	/** the group on that column (or of that name) is taken out; what it holds takes its place */
	private static void ungroup(JetRptNewTable t, String n)
	{
		List<JetRptTableGroup> gs = new ArrayList<JetRptTableGroup>();
		collect(t, JetRptTableGroup.class, gs);
		for(JetRptTableGroup g : gs)
		{
			if(!n.equals(g.groupBy.get()) && !n.equals(g.getInstName()))
				continue;
			JetObject p = g.getParent();
			int at = g.getIndexInChildren();
			p.remove(g);
			for(JetObject c : new ArrayList<JetObject>(g.getChildren()))
				if(c instanceof JetRptTableDetail || c instanceof JetRptTableGroup)
					p.add(at++, c);
		}
		t.indexCells();
	}

	/** the column the detail field at the column index shows; null for none */
	private static String columnAt(JetRptNewTable t, int idx)
	{
		for(JetRptTableRowObject row : rows(t))
		{
			if(!(row instanceof JetRptTableDetail))
				continue;
			List<JetRptTableCell> cs = row.childrenOf(JetRptTableCell.class);
			if(idx < cs.size())
				for(JetRptDBField f : cs.get(idx).childrenOf(JetRptDBField.class))
					return ComponentData.column(f, t.getDataSet());
		}
		return null;
	}

	/** moves "comp_name" (String[]) by the offsets, into "to_container_name" when given */
	private List<SComponentActionResult> move(JetRptReport r, Hashtable<String, Object> ps) throws JRScheduleException
	{
		Object names = ps.get("comp_name");
		String[] ns = names instanceof String[] ? (String[])names : new String[] {String.valueOf(names)};
		String to = str(ps, "to_container_name");
		JetObject into = to == null ? null : obj(r, to);
		int dx = Unit.convertPixelToUnit(num(ps, "horizontal_size", 0));
		int dy = Unit.convertPixelToUnit(num(ps, "vertical_size", 0));
		List<SComponentActionResult> l = new ArrayList<SComponentActionResult>();
		for(String n : ns)
		{
			JetObject o = obj(r, n);
			o.setPropertyValue("X", String.valueOf(units(o, "X") + dx));
			o.setPropertyValue("Y", String.valueOf(units(o, "Y") + dy));
			if(into != null && into != o.getParent())
			{
				JetObject old = o.getParent();
				into.add(o);
				l.add(new StructureCompRst(n, old.getInstName(), 3, 2, true, true, true));
				l.add(new StructureCompRst(n, into.getInstName(), 3, 1, true, true, true));
			}
			else
				l.addAll(edited(o));
		}
		return l;
	}

	/**
	 * "size"/"vsize" (pixels) become the width and height; in a table with "col_idx"/"row_idx"
	 * they size that column or row.
	 */
	private List<SComponentActionResult> resize(JetRptReport r, Hashtable<String, Object> ps) throws JRScheduleException
	{
		if(ps.get("comp_name") instanceof String[])
		{
			// the page's form: sizes in the objects' unit, as the caller reads them from the objects
			List<SComponentActionResult> l = new ArrayList<SComponentActionResult>();
			for(String n : (String[])ps.get("comp_name"))
			{
				JetObject o = obj(r, n);
				if(ps.get("horizontal_size") != null)
					o.setPropertyValue("Width", String.valueOf(num(ps, "horizontal_size", 0)));
				if(ps.get("vertical_size") != null)
					o.setPropertyValue("Height", String.valueOf(num(ps, "vertical_size", 0)));
				l.addAll(edited(o));
			}
			return l;
		}
		JetObject o = obj(r, str(ps, "comp_name"));
		String w = str(ps, "size"), h = str(ps, "vsize");
		int wu = w == null ? -1 : Unit.convertPixelToUnit(num(ps, "size", 0));
		int hu = h == null ? -1 : Unit.convertPixelToUnit(num(ps, "vsize", 0));
		if(o instanceof JetRptNewTable && (ps.get("col_idx") != null || ps.get("row_idx") != null))
		{
			JetRptNewTable t = (JetRptNewTable)o;
			if(ps.get("col_idx") != null && wu > 0)
			{
				JetRptTableColumn c = t.getTableColumn(num(ps, "col_idx", -1));
				if(c == null)
					throw new JRScheduleException("No column " + ps.get("col_idx"));
				t.width.set(t.width.get() - c.columnWidth.get() + wu);
				c.columnWidth.set(wu);
				c.width.set(wu);
			}
			List<JetRptTableRowObject> rows = rows(t);
			int ri = num(ps, "row_idx", -1);
			if(ri >= 0 && ri < rows.size() && hu > 0)
			{
				t.height.set(t.height.get() - rows.get(ri).height.get() + hu);
				rows.get(ri).height.set(hu);
			}
			return edited(t);
		}
		if(wu > 0 && !"0".equals(w))
			o.setPropertyValue("Width", String.valueOf(wu));
		if(hu > 0)
			o.setPropertyValue("Height", String.valueOf(hu));
		return edited(o);
	}

	/** the style file and its base name; "None" (or none) clears them */
	private static void style(JetObject o, String file, boolean inherit)
	{
		if(file == null || "None".equalsIgnoreCase(file.trim()))
			file = "";
		o.setPropertyValue("StyleFile", file);
		String n = file.replaceAll("^.*[/\\\\]", "").replaceAll("\\.[^.]*$", "");
		o.setPropertyValue("StyleName", n);
		if(inherit)
			for(JetObject c : o.getChildren())
				style(c, file, true);
	}

	/**
	 * The named dimensions (header fields, made when insert) go to the rows (row) or columns, at
	 * the position among that axis's headers (-1: the end).
	 */
	private List<SComponentActionResult> dimensions(JetRptReport r, JetRptCTCrossTab ct, String[] dims, boolean row, int pos,
		boolean insert) throws JRScheduleException
	{
		for(String d : dims)
		{
			JetRptCTHdDBField h = null;
			for(JetRptCTHdDBField c : ct.childrenOf(JetRptCTHdDBField.class))
				if(d.equals(ComponentData.column(c, ct.getDataSet())) || d.equals(c.getInstName()))
					h = c;
			if(h == null)
			{
				if(!insert)
					throw new JRScheduleException("No dimension " + d + " in " + ct.getInstName());
				h = new JetRptCTHdDBField();
				h.columnName.set(d);
			}
			else
				ct.remove(h);
			h.isXheader.set(!row);
			List<JetRptCTHdDBField> axis = new ArrayList<JetRptCTHdDBField>();
			for(JetRptCTHdDBField c : ct.childrenOf(JetRptCTHdDBField.class))
				if(c.isXheader.get() == !row)
					axis.add(c);
			if(pos >= 0 && pos < axis.size())
				ct.add(axis.get(pos).getIndexInChildren(), h);
			else if(!axis.isEmpty())
				ct.add(axis.get(axis.size() - 1).getIndexInChildren() + 1, h);
			else
				ct.add(h);
			if(pos >= 0)
				pos++;
			StructureJetEngine.name(r, h);
		}
		return edited(ct);
	}

	/**
	 * Db fields for the columns in the container, one under the other from "position_x",
	 * "position_y" (pixels); in a table, new columns.
	 */
	private List<SComponentActionResult> insertDbFields(JetRptReport r, JetObject into, String[] cols, Hashtable<String, Object> ps)
		throws JRScheduleException
	{
		if(into instanceof JetRptNewTable)
			return insertColumns(r, (JetRptNewTable)into, ps);
		int x = Unit.convertPixelToUnit(num(ps, "position_x", 0));
		int y = Unit.convertPixelToUnit(num(ps, "position_y", 0));
		List<SComponentActionResult> l = new ArrayList<SComponentActionResult>();
		for(String c : cols)
		{
			JetRptDBField f = dbField(c);
			f.setPropertyValue("X", String.valueOf(x));
			f.setPropertyValue("Y", String.valueOf(y));
			into.add(f);
			StructureJetEngine.name(r, f);
			y += units(f, "Height") > 0 ? units(f, "Height") : 300;
			l.add(new StructureCompRst(f.getInstName(), into.getInstName(), 3, 1, true, true, false));
		}
		return l;
	}

	private static JetRptDBField dbField(String col)
	{
		JetRptDBField f = new JetRptDBField();
		f.columnName.set(col);
		return f;
	}

	private static int units(JetObject o, String prop)
	{
		String v = o.getPropertyText(prop);
		try
		{
			return v == null || v.length() == 0 ? 0 : (int)Math.round(Double.parseDouble(v));
		}
		catch(NumberFormatException e)
		{
			return 0;
		}
	}

	private static boolean row(Hashtable<String, Object> ps)
	{
		String v = str(ps, "if_row");
		return v == null || "true".equalsIgnoreCase(v) || "1".equals(v.trim());
	}

	/** the rows of a table in order, those of groups included */
	static List<JetRptTableRowObject> rows(JetRptNewTable t)
	{
		List<JetRptTableRowObject> l = new ArrayList<JetRptTableRowObject>();
		addRows(t, l);
		return l;
	}

	private static void addRows(JetObject o, List<JetRptTableRowObject> l)
	{
		for(JetObject c : o.getChildren())
		{
			if(c instanceof JetRptTableRowObject)
				l.add((JetRptTableRowObject)c);
			else if(c instanceof JetRptTableGroup)
				addRows(c, l);
		}
	}

	private static <T> void collect(JetObject o, Class<T> c, List<T> l)
	{
		for(JetObject ch : o.getChildren())
		{
			if(c.isInstance(ch))
				l.add(c.cast(ch));
			collect(ch, c, l);
		}
	}

	/** the data container around o (o itself when it is one) */
	static JetObject container(JetObject o)
	{
		JetObject p = o;
		while(p != null && !(p instanceof JetRptDataContainer))
			p = p.getParent();
		return p != null ? p : o;
	}

	private static JetRptNewTable table(JetRptReport r, Hashtable<String, Object> ps) throws JRScheduleException
	{
		JetObject o = container(obj(r, str(ps, "comp_name")));
		if(!(o instanceof JetRptNewTable))
			throw new JRScheduleException(ps.get("comp_name") + " is not in a table");
		return (JetRptNewTable)o;
	}

	private static JetRptCTCrossTab crosstab(JetRptReport r, Hashtable<String, Object> ps) throws JRScheduleException
	{
		JetObject o = container(obj(r, str(ps, "comp_name")));
		if(!(o instanceof JetRptCTCrossTab))
			throw new JRScheduleException(ps.get("comp_name") + " is not in a crosstab");
		return (JetRptCTCrossTab)o;
	}

	static JetObject obj(JetRptReport r, String name) throws JRScheduleException
	{
		JetObject o = ((JetObject)r).nameToObject(name);
		if(o == null)
			throw new JRScheduleException("No component " + name);
		return o;
	}

	static String str(Hashtable<String, Object> ps, String k)
	{
		Object v = ps.get(k);
		return v == null ? null : String.valueOf(v);
	}

	static String[] names(Hashtable<String, Object> ps, String k)
	{
		Object v = ps.get(k);
		if(v instanceof String[])
			return (String[])v;
		if(v instanceof List)
			return ((List<?>)v).toArray(new String[0]);
		return v == null ? new String[0] : new String[] {String.valueOf(v)};
	}

	static int num(Hashtable<String, Object> ps, String k, int def) throws JRScheduleException
	{
		Object v = ps.get(k);
		try
		{
			return v == null || v.toString().trim().length() == 0 ? def : (int)Math.round(Double.parseDouble(v.toString().trim()));
		}
		catch(NumberFormatException e)
		{
			throw new JRScheduleException("Bad " + k + ": " + v);
		}
	}

	static List<SComponentActionResult> edited(JetObject o)
	{
		List<SComponentActionResult> l = new ArrayList<SComponentActionResult>();
		l.add(new StructureCompRst(o.getInstName(), o.getParent() != null ? o.getParent().getInstName() : null, 3, 3, true, true, false));
		return l;
	}
}

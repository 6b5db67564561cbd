// Stand-in for the report server's component data adapters: plain replacement, see README.
package jet.rptservice.structurengine.api;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import chart.ChartDefinition;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.expression.Exprs;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.CTAggCell;
import jet.dataservice.api.adapter.CTAggField;
import jet.dataservice.api.adapter.CTAggRow;
import jet.dataservice.api.adapter.CTHeaderCell;
import jet.dataservice.api.adapter.ChartDataModel;
import jet.dataservice.api.adapter.ChartInfo;
import jet.dataservice.api.adapter.CrosstabDataModel;
import jet.dataservice.api.adapter.CrosstabInfo;
import jet.dataservice.api.adapter.GMapDataModel;
import jet.dataservice.api.adapter.GMapInfo;
import jet.dataservice.api.adapter.MVContainerDataModel;
import jet.dataservice.api.adapter.TableDataModel;
import jet.dataservice.api.adapter.TableInfo;
import jet.dataservice.api.adapter.ValuesDataModel;
import jet.dataservice.api.adapter.WDbValue;
import jet.dataservice.api.adapter.WGroup;
import jet.dataservice.api.adapter.WGroupModel;
import jet.dataservice.api.adapter.WMetaData;
import jet.dataservice.api.adapter.WRecord;
import jet.dataservice.api.adapter.chart.ChartValueObject;
import jet.dataservice.impl.Relation;
import jet.dataservice.impl.adapter.DbWValue;
import jet.dataservice.impl.adapter.Values;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.OnScreenFilter.OSFEntry;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectInfo.ConditionalFormatInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.report.chart.JetRptChartPlatform;
import jet.report.JetRptSortContainer;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableRowObject;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.universe.JetUDatabase;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;

/**
 * Fills the data models of a report's components from the rows of their data set's query (the
 * CSV data file the catalog names). No query language, no layout: the rows pass the data set's
 * filter, the given browse filter and the filter controls' selections; then they are grouped and
 * summed as the component's fields say. A field's column is its business view column mapped
 * through the data set, else its "ColumnName"; its format ("Format", "" for none) is its pattern.
 * Aggregates ("AggFunc"): Sum (default), Count, Avg, Max, Min.
 */
class ComponentData
{
	private final JetUUniverse catalog;
	private final Map<String, jet.rptservice.api.ResultSetProvidor> given;

	ComponentData(JetUUniverse catalog)
	{
		this(catalog, new java.util.HashMap<String, jet.rptservice.api.ResultSetProvidor>());
	}

	/** given: providors whose result sets hold a data source's rows ("" for every data source) */
	ComponentData(JetUUniverse catalog, Map<String, jet.rptservice.api.ResultSetProvidor> given)
	{
		this.catalog = catalog;
		this.given = given;
	}

	/** The rows of the container's data set that pass its filters. */
	Relation rows(JetRptReport rpt, JetRptDataContainer dc, IExpression browse) throws IOException
	{
		JetRptDataSet ds = dc.getDataSet();
		if(ds == null)
			throw new IOException(dc.getInstName() + " has no data set");
		JetUUniverse u = catalog != null ? catalog : ds.getCurrentUniverse();
		JetUDatabase db = u == null ? null : u.getDatabase(ds.getDataSourceName());
		JetUQuery q = db == null ? null : db.getQuery(ds.getQueryName());
		if(q == null)
			throw new IOException("No query " + ds.getDataSourceName() + "/" + ds.getQueryName() + " in the catalog");
		Relation all = new Relation(q.getColumnNames(), q.getColumnTypes(), readRows(q, ds.getDataSourceName()));
		IExpression pre;
		try
		{
			pre = ds.getPreIExpression(false);
		}
		catch(Exception e)
		{
			throw new IOException("Bad filter of " + ds.getInstName(), e);
		}
		List<DbValue[]> kept = new ArrayList<DbValue[]>();
		List<String[]> fc = selections(rpt, dc, all);
		for(DbValue[] r : all.getRows())
		{
			Map<String, DbValue> m = all.toMap(r);
			if(pass(pre, m) && pass(browse, m) && pass(fc, all, r))
				kept.add(r);
		}
		sort(kept, all, dc, ds);
		return new Relation(q.getColumnNames(), q.getColumnTypes(), kept);
	}

	/**
	 * The rows of the query: its data file's, or those of the result set a providor gives for the
	 * data source, read anew each time; each query column is the result set column its bind info
	 * binds it to (null where none is bound).
	 */
	private List<DbValue[]> readRows(JetUQuery q, String dataSource) throws IOException
	{
		jet.rptservice.api.ResultSetProvidor p = given.containsKey(dataSource) ? given.get(dataSource) : given.get("");
		if(p == null)
			return q.readRows();
		String[] cols = q.getColumnNames();
		int[] types = q.getColumnTypes();
		String[] bound = new String[cols.length];
		for(String[] b : p.getBindInfo())
		{
			for(int i = 0; i < cols.length; i++)
				if(cols[i].equalsIgnoreCase(b[0]))
					bound[i] = b[1];
		}
		List<DbValue[]> l = new ArrayList<DbValue[]>();
		try
		{
			java.sql.ResultSet rs = p.getResultSet();
			while(rs.next())
			{
				DbValue[] r = new DbValue[cols.length];
				for(int i = 0; i < cols.length; i++)
					r[i] = new DbValue(bound[i] == null ? null : rs.getObject(bound[i]), types[i]);
				l.add(r);
			}
			rs.close();
		}
		catch(java.sql.SQLException e)
		{
			throw new IOException("Can't read the rows given for " + dataSource + ": " + e.getMessage(), e);
		}
		return l;
	}

	/**
	 * Sorts the rows by the items of the container's sort (a JetRptSortContainer child whose
	 * children hold "FieldName", a column or business view column, and "SortType" ASCENDING or
	 * DESCENDING; others keep the order), first item first.
	 */
	private static void sort(List<DbValue[]> rows, Relation all, JetRptDataContainer dc, JetRptDataSet ds)
	{
		final List<int[]> keys = new ArrayList<int[]>();
		for(JetRptSortContainer sc : sorts(dc))
		{
			for(JetObject item : sc.getChildren())
			{
				String f = item.getPropertyText("FieldName");
				String t = item.getPropertyText("SortType");
				int c = f == null ? -1 : all.findColumn(f);
				if(c < 0 && f != null)
					c = all.findColumn(ds.getRefMappingName(f));
				if(c >= 0 && ("ASCENDING".equalsIgnoreCase(t) || "DESCENDING".equalsIgnoreCase(t)))
					keys.add(new int[] {c, "ASCENDING".equalsIgnoreCase(t) ? 1 : -1});
			}
		}
		if(keys.isEmpty())
			return;
		Collections.sort(rows, new Comparator<DbValue[]>()
		{
			public int compare(DbValue[] a, DbValue[] b)
			{
				for(int[] k : keys)
				{
					int r = Exprs.compare(a[k[0]].get(), b[k[0]].get());
					if(r != 0)
						return r * k[1];
				}
				return 0;
			}
		});
	}

	/** the sorts of the container's table groups (operations 82 and 83 on a group), outer first, then its own */
	private static List<JetRptSortContainer> sorts(JetRptDataContainer dc)
	{
		List<JetRptTableGroup> gs = new ArrayList<JetRptTableGroup>();
		collect(dc, JetRptTableGroup.class, gs);
		List<JetRptSortContainer> l = new ArrayList<JetRptSortContainer>();
		for(JetRptTableGroup g : gs)
			l.addAll(g.childrenOf(JetRptSortContainer.class));
		l.addAll(dc.childrenOf(JetRptSortContainer.class));
		return l;
	}

	private static boolean pass(IExpression e, Map<String, DbValue> m)
	{
		return e == null || Boolean.TRUE.equals(e.evaluate(m));
	}

	/** Per filter control column: { column, selected values... }. */
	private static List<String[]> selections(JetRptReport rpt, JetRptDataContainer dc, Relation all)
	{
		List<String[]> l = new ArrayList<String[]>();
		List<JetRptFilterControl> fcs = new ArrayList<JetRptFilterControl>();
		collect(rpt, JetRptFilterControl.class, fcs);
		for(JetRptFilterControl f : fcs)
		{
			String[] sel = f.getCurrentSelects();
			List<String> to = f.getApplyToInstNames(rpt.getInstName());
			if(sel == null || sel.length == 0 || !(f.isApplyToAllDataContainer() || to != null && to.contains(dc.getInstName())))
				continue;
			for(OSFEntry e : f.getFilterEntries())
			{
				String c = e.getRuntimeColumnName() != null ? e.getRuntimeColumnName() : e.getColumnName();
				if(c == null || all.findColumn(c) < 0)
					continue;
				String[] s = new String[sel.length + 1];
				s[0] = c;
				System.arraycopy(sel, 0, s, 1, sel.length);
				l.add(s);
			}
		}
		return l;
	}

	private static boolean pass(List<String[]> fc, Relation all, DbValue[] r)
	{
		for(String[] s : fc)
		{
			String v = r[all.findColumn(s[0])].toString();
			if(!Arrays.asList(s).subList(1, s.length).contains(v))
				return false;
		}
		return true;
	}

	static <T> void collect(JetObject o, Class<T> c, List<T> l)
	{
		for(JetObject ch : o.getChildren())
		{
			if(c.isInstance(ch))
				l.add(c.cast(ch));
			collect(ch, c, l);
		}
	}

	/** The columns the data fields below o show, in tree order, once each; not below a nested container. */
	private static List<String> columns(JetObject o, JetRptDataSet ds, List<String> l, Map<String, List<String>> formats)
	{
		for(JetObject ch : o.getChildren())
		{
			if(ch instanceof JetRptDataContainer || ch instanceof JetRptTableGroup)
				continue;
			if(ch instanceof JetRptDBField && !(ch instanceof JetRptCTHdDBField))
			{
				String c = column((JetRptDBField)ch, ds);
				if(c != null)
				{
					if(!l.contains(c))
						l.add(c);
					if(formats != null)
					{
						String f = ch.getPropertyText("Format");
						f = f == null ? "" : f;
						List<String> fl = formats.get(c);
						if(fl == null)
							formats.put(c, fl = new ArrayList<String>());
						if(!fl.contains(f))
							fl.add(f);
					}
				}
			}
			columns(ch, ds, l, formats);
		}
		return l;
	}

	static String column(JetObject f, JetRptDataSet ds)
	{
		String bl = f.getPropertyText("BLColumnName");
		if(bl != null && bl.length() > 0)
			return ds == null ? bl : ds.getRefMappingName(bl);
		String c = f.getPropertyText("ColumnName");
		return c != null && c.length() > 0 ? c : null;
	}

	private static int index(Relation r, String col) throws IOException
	{
		int i = r.findColumn(col);
		if(i < 0)
			throw new IOException("No column " + col + " in the data");
		return i;
	}

	private static WMetaData meta(Relation r, String col, List<String> patterns) throws IOException
	{
		return new WMetaData(col, r.getColumnType(index(r, col)), patterns != null ? patterns : new ArrayList<String>());
	}

	private static List<WMetaData> metas(Relation r, List<String> cols, Map<String, List<String>> formats) throws IOException
	{
		List<WMetaData> l = new ArrayList<WMetaData>();
		for(String c : cols)
			l.add(meta(r, c, formats == null ? null : formats.get(c)));
		return l;
	}

	private static WRecord record(Relation r, DbValue[] row, List<String> cols, int reci, int pos) throws IOException
	{
		List<WDbValue> vs = new ArrayList<WDbValue>();
		for(String c : cols)
			vs.add(new DbWValue(row[index(r, c)]));
		return new WRecord(vs, reci, pos);
	}

	private static int num(AdapterInfo info, String key, int dflt)
	{
		String s = info == null ? null : info.getProperty(key);
		try
		{
			return s == null ? dflt : Integer.parseInt(s.trim());
		}
		catch(NumberFormatException e)
		{
			return dflt;
		}
	}

	/** The rows grouped by the column's value, groups in order of first appearance. */
	private static Map<Object, List<DbValue[]>> group(List<DbValue[]> rows, int col)
	{
		Map<Object, List<DbValue[]>> m = new LinkedHashMap<Object, List<DbValue[]>>();
		for(DbValue[] r : rows)
		{
			Object k = r[col].get();
			List<DbValue[]> l = m.get(k);
			if(l == null)
				m.put(k, l = new ArrayList<DbValue[]>());
			l.add(r);
		}
		return m;
	}

	/** The distinct values of a column, sorted ascending. */
	private static List<DbValue> distinct(List<DbValue[]> rows, int col)
	{
		Map<Object, DbValue> m = new LinkedHashMap<Object, DbValue>();
		for(DbValue[] r : rows)
		{
			if(!m.containsKey(r[col].get()))
				m.put(r[col].get(), r[col]);
		}
		List<DbValue> l = new ArrayList<DbValue>(m.values());
		Collections.sort(l, new Comparator<DbValue>()
		{
			public int compare(DbValue a, DbValue b)
			{
				return Exprs.compare(a.get(), b.get());
			}
		});
		return l;
	}

	private static List<DbValue[]> having(List<DbValue[]> rows, int col, DbValue v)
	{
		List<DbValue[]> l = new ArrayList<DbValue[]>();
		for(DbValue[] r : rows)
		{
			if(r[col].equals(v))
				l.add(r);
		}
		return l;
	}

	/** The aggregate of a column over rows; a null column counts the rows. */
	static DbValue aggregate(List<DbValue[]> rows, int col, String func)
	{
		String f = func == null || func.length() == 0 ? "Sum" : func;
		if(col < 0 || f.equalsIgnoreCase("Count"))
		{
			int n = 0;
			for(DbValue[] r : rows)
				n += col < 0 || !r[col].isNull() ? 1 : 0;
			return new DbValue(Long.valueOf(n), Types.BIGINT);
		}
		if(f.equalsIgnoreCase("Max") || f.equalsIgnoreCase("Min"))
		{
			DbValue best = null;
			for(DbValue[] r : rows)
			{
				if(r[col].isNull())
					continue;
				int c = best == null ? 0 : Exprs.compare(r[col].get(), best.get());
				if(best == null || (f.equalsIgnoreCase("Max") ? c > 0 : c < 0))
					best = r[col];
			}
			return best != null ? best : new DbValue(null, rows.isEmpty() ? Types.NULL : rows.get(0)[col].getSqlType());
		}
		BigDecimal sum = BigDecimal.ZERO;
		int n = 0;
		for(DbValue[] r : rows)
		{
			Object o = r[col].get();
			if(o == null)
				continue;
			try
			{
				sum = sum.add(new BigDecimal(o.toString().trim()));
				n++;
			}
			catch(NumberFormatException e)
			{
				// a text value is not summed
			}
		}
		if(f.equalsIgnoreCase("Avg") || f.equalsIgnoreCase("Average"))
			return new DbValue(n == 0 ? null : sum.divide(BigDecimal.valueOf(n), 6, BigDecimal.ROUND_HALF_UP).stripTrailingZeros(), Types.DECIMAL);
		return new DbValue(sum, Types.DECIMAL);
	}

	/**
	 * A table: its groups (JetRptTableGroup, each inside the one before, by "GroupBy") in order of
	 * first appearance, the detail columns (data fields in its detail rows, then the plain fields of
	 * its other rows) at the innermost level, group records of the fields in each group's header and
	 * footer rows and a record of the fields in the table's own header and footer (an aggregated
	 * field's aggregate over the rows, a plain one the first row's value). The block: "rowCnt" (0 or
	 * absent for all) records of the detail from "rowPos" (from 1; 0 is the first too), only the
	 * groups with records in it (a block past the rows: every group, without records); the info's
	 * current position is rowPos as given.
	 */
	TableDataModel table(Relation data, JetRptDataContainer t, AdapterInfo info) throws IOException
	{
		JetRptDataSet ds = t.getDataSet();
		List<JetRptTableGroup> groups = new ArrayList<JetRptTableGroup>();
		for(JetObject o = t; ; )
		{
			List<JetRptTableGroup> l = o.childrenOf(JetRptTableGroup.class);
			if(l.isEmpty())
				break;
			groups.add(l.get(0));
			o = l.get(0);
		}
		Map<String, List<String>> formats = new LinkedHashMap<String, List<String>>();
		List<String> detail = new ArrayList<String>();
		List<JetRptTableDetail> rows = new ArrayList<JetRptTableDetail>();
		collect(t, JetRptTableDetail.class, rows);
		for(JetRptTableDetail d : rows)
			columns(d, ds, detail, formats);
		plain(t, ds, detail, formats);
		List<WGroupModel> models = new ArrayList<WGroupModel>();
		List<List<String>> gcols = new ArrayList<List<String>>();
		List<JetRptTableRowObject> own = new ArrayList<JetRptTableRowObject>();
		for(JetRptTableRowObject r : t.childrenOf(JetRptTableRowObject.class))
			if(!(r instanceof JetRptTableDetail))
				own.add(r);
		List<String> tc = new ArrayList<String>();
		for(JetRptTableRowObject r : own)
			columns(r, ds, tc, formats);
		funcs.add(funcs(own, ds));
		models.add(new WGroupModel(null, metas(data, tc, formats), groups.isEmpty() ? metas(data, detail, formats) : new ArrayList<WMetaData>()));
		gcols.add(tc);
		for(int i = 0; i < groups.size(); i++)
		{
			JetRptTableGroup g = groups.get(i);
			String by = g.groupBy.get();
			if(by == null)
				throw new IOException("Group " + g.getInstName() + " has no GroupBy column");
			List<String> gc = new ArrayList<String>();
			for(JetRptTableRowObject r : g.childrenOf(JetRptTableRowObject.class))
			{
				if(!(r instanceof JetRptTableDetail))
					columns(r, ds, gc, formats);
			}
			gcols.add(gc);
			funcs.add(funcs(g.childrenOf(JetRptTableRowObject.class), ds));
			WGroupModel m = new WGroupModel(meta(data, by, formats.get(by)), metas(data, gc, formats),
				i == groups.size() - 1 ? metas(data, detail, formats) : new ArrayList<WMetaData>());
			models.get(i).setNext(m);
			models.add(m);
		}
		int pos = Math.max(1, num(info, "rowPos", 1));
		int cnt = num(info, "rowCnt", 0);
		int[] counters = new int[] {0, 0, 0};
		WGroup root = new WGroup(null, tc.isEmpty() ? null : summary(data, data.getRows(), tc, funcs.get(0), 0, 0));
		fill(root, data, data.getRows(), groups, gcols, detail, 0, pos, cnt, counters, new int[0]);
		TableInfo ti = new TableInfo(models.get(0), !detail.isEmpty(), num(info, "rowPos", 1), counters[1]);
		return new TableDataModel(root, ti, data.getRows().size(), groups.isEmpty() ? 0 : counters[2]);
	}

	/** counters: records seen, records given, leaf groups */
	private void fill(WGroup g, Relation data, List<DbValue[]> rows, List<JetRptTableGroup> groups, List<List<String>> gcols,
		List<String> detail, int level, int pos, int cnt, int[] counters, int[] path) throws IOException
	{
		if(level == groups.size())
		{
			List<WRecord> recs = new ArrayList<WRecord>();
			for(int i = 0; i < rows.size(); i++)
			{
				int reci = counters[0]++;
				if(reci + 1 >= pos && (cnt <= 0 || counters[1] < cnt))
				{
					recs.add(record(data, rows.get(i), detail, reci, i));
					counters[1]++;
				}
			}
			// none past the rows (the page a table's footer is left for): no records
			g.setDetailRecords(recs.isEmpty() ? null : recs);
			// the block's first and last record in the records given
			g.setBlock(0, recs.size() - 1);
			g.setChidrenNumber(rows.size());
			return;
		}
		Map<Object, List<DbValue[]>> m = group(rows, index(data, groups.get(level).groupBy.get()));
		List<WGroup> subs = new ArrayList<WGroup>(), all = new ArrayList<WGroup>();
		int i = 0;
		for(List<DbValue[]> part : m.values())
		{
			DbValue name = part.get(0)[index(data, groups.get(level).groupBy.get())];
			WGroup s = new WGroup(new DbWValue(name), summary(data, part, gcols.get(level + 1), funcs.get(level + 1), counters[0], i));
			int[] p = Arrays.copyOf(path, path.length + 1);
			p[path.length] = i;
			s.setGroupPath(new int[][] {p});
			s.setGroupIndex(i++);
			if(level + 1 == groups.size())
				counters[2]++;
			int given = counters[1];
			fill(s, data, part, groups, gcols, detail, level + 1, pos, cnt, counters, p);
			// only the groups with records in the block are given
			all.add(s);
			if(counters[1] > given)
				subs.add(s);
		}
		// a block past the rows holds none: the groups are given without records, none of them in the block
		g.setSubGroups(subs.isEmpty() ? all : subs);
		g.setBlock(subs.isEmpty() ? all.size() : 0, subs.size() - 1);
		g.setChidrenNumber(m.size());
	}

	/** the aggregate functions of the data fields in the rows of each level (0: the table's own header and footer) */
	private final List<Map<String, String>> funcs = new ArrayList<Map<String, String>>();

	/** The aggregate function of a data field: its "AggFunc", Sum for a summary field ("IsSummary"); null for a plain field. */
	static String func(JetObject f)
	{
		String a = f.getPropertyText("AggFunc");
		return a != null && a.length() > 0 ? a : "true".equalsIgnoreCase(f.getPropertyText("IsSummary")) ? "Sum" : null;
	}

	/** the columns of the aggregated data fields in the rows, with their functions */
	private static Map<String, String> funcs(List<? extends JetObject> rows, JetRptDataSet ds)
	{
		Map<String, String> m = new LinkedHashMap<String, String>();
		for(JetObject r : rows)
		{
			if(r instanceof JetRptTableDetail)
				continue;
			List<JetRptDBField> fs = new ArrayList<JetRptDBField>();
			collect(r, JetRptDBField.class, fs);
			for(JetRptDBField f : fs)
				if(func(f) != null && column(f, ds) != null)
					m.put(column(f, ds), func(f));
		}
		return m;
	}

	/** The record of a group (or the table) over its rows: an aggregated column's aggregate, else the first row's value. */
	private static WRecord summary(Relation r, List<DbValue[]> rows, List<String> cols, Map<String, String> funcs, int reci, int pos)
		throws IOException
	{
		List<WDbValue> vs = new ArrayList<WDbValue>();
		for(String c : cols)
		{
			int i = index(r, c);
			vs.add(new DbWValue(funcs.containsKey(c) ? aggregate(rows, i, funcs.get(c)) : rows.isEmpty()
				? new DbValue(null, r.getColumnType(i)) : rows.get(0)[i]));
		}
		return new WRecord(vs, reci, pos);
	}

	/**
	 * The columns of the plain data fields in the table's rows beside its detail rows (group and
	 * table headers and footers) join the detail columns: a detail record shows them too.
	 */
	private static void plain(JetRptDataContainer t, JetRptDataSet ds, List<String> detail, Map<String, List<String>> formats)
	{
		List<JetRptTableRowObject> rows = new ArrayList<JetRptTableRowObject>();
		collect(t, JetRptTableRowObject.class, rows);
		for(JetRptTableRowObject r : rows)
		{
			List<JetRptDBField> fs = new ArrayList<JetRptDBField>();
			collect(r, JetRptDBField.class, fs);
			columns(r, ds, new ArrayList<String>(), formats);
			for(JetRptDBField f : fs)
				if(!(r instanceof JetRptTableDetail) && func(f) == null && column(f, ds) != null && !detail.contains(column(f, ds)))
					detail.add(column(f, ds));
		}
	}

	/**
	 * A crosstab: row headers (header fields not isXheader) and column headers (isXheader) in
	 * their order, distinct values sorted ascending, each axis ending with a grand total;
	 * aggregates from the crosstab's JetRptCTAggInfo children (id: the aggregate's instance name).
	 * A cell's depths count the header levels its row and column fix. Each aggregate's patterns are
	 * the formats of its fields ("" for none); every depth pair uses pattern 0. An aggregate of a
	 * measure added on the fly is its function of its based field; a cell's aggregate carries what
	 * its field's conditional formats give (cfs).
	 */
	CrosstabDataModel crosstab(Relation data, JetRptCTCrossTab ct) throws IOException
	{
		this.ct = ct;
		JetRptDataSet ds = ct.getDataSet();
		List<String> rowCols = new ArrayList<String>(), colCols = new ArrayList<String>();
		for(JetRptCTHdDBField h : ct.childrenOf(JetRptCTHdDBField.class))
		{
			String c = column(h, ds);
			if(c != null)
				(h.isXheader.get() ? colCols : rowCols).add(c);
		}
		List<JetRptCTAggInfo> aggs = ct.childrenOf(JetRptCTAggInfo.class);
		List<String> aggCols = new ArrayList<String>();
		for(JetRptCTAggInfo a : aggs)
			aggCols.add(a.getRelativeField(null));
		// a measure added on the fly aggregates its based field by its own function
		List<String> funcs = new ArrayList<String>();
		for(int i = 0; i < aggs.size(); i++)
		{
			String[] fm = measure(data, ds, aggCols.get(i));
			funcs.add(fm == null ? aggs.get(i).aggFunc.get() : fm[1]);
			if(fm != null)
				aggCols.set(i, fm[0]);
		}
		List<List<DbValue>> rowLeaves = new ArrayList<List<DbValue>>(), colLeaves = new ArrayList<List<DbValue>>();
		List<CTHeaderCell> rowHd = headers(data, data.getRows(), rowCols, 0, new ArrayList<DbValue>(), rowLeaves);
		List<CTHeaderCell> colHd = headers(data, data.getRows(), colCols, 0, new ArrayList<DbValue>(), colLeaves);
		List<CTAggRow> rows = new ArrayList<CTAggRow>();
		for(List<DbValue> rl : rowLeaves)
		{
			List<DbValue[]> rr = match(data, data.getRows(), rowCols, rl);
			List<CTAggCell> cells = new ArrayList<CTAggCell>();
			for(List<DbValue> cl : colLeaves)
			{
				List<DbValue[]> cr = match(data, rr, colCols, cl);
				List<CTAggField> fs = new ArrayList<CTAggField>();
				for(int i = 0; i < aggs.size(); i++)
				{
					String c = aggCols.get(i);
					fs.add(new CTAggField(aggs.get(i).getInstName(),
						new DbWValue(aggregate(cr, c == null ? -1 : index(data, c), funcs.get(i)))));
				}
				cells.add(new CTAggCell(fs, cl.size() < colCols.size(), rl.size() < rowCols.size(), cl.size(), rl.size()));
			}
			rows.add(new CTAggRow(cells));
		}
		// each cell's conditional format values: its fields' formats on its aggregates and header values
		for(int ri = 0; ri < rows.size(); ri++)
		{
			for(int ci = 0; ci < colLeaves.size(); ci++)
			{
				Map<String, Object> at = new HashMap<String, Object>();
				for(int k = 0; k < rowLeaves.get(ri).size(); k++)
					at.put(rowCols.get(k), rowLeaves.get(ri).get(k));
				for(int k = 0; k < colLeaves.get(ci).size(); k++)
					at.put(colCols.get(k), colLeaves.get(ci).get(k));
				List<CTAggField> fs = rows.get(ri).getAggCells().get(ci).getAggFields();
				for(int i = 0; i < fs.size(); i++)
				{
					DbValue v = ((DbWValue)fs.get(i).getValue()).getDbValue();
					at.put(aggs.get(i).getInstName(), v);
					if(aggCols.get(i) != null)
						at.put(aggCols.get(i), v);
				}
				for(int i = 0; i < fs.size(); i++)
					for(JetRptCTAggField af : ct.childrenOf(JetRptCTAggField.class))
						if(af.index.get() == i && fs.get(i).getCFValues() == null)
							fs.get(i).setCFValues(cfs(af, at));
			}
		}
		CrosstabDataModel m = new CrosstabDataModel(colHd, rowHd, rows);
		List<WMetaData> am = new ArrayList<WMetaData>();
		for(int i = 0; i < aggs.size(); i++)
		{
			String c = aggCols.get(i);
			String f = funcs.get(i);
			int type = c == null || "Count".equalsIgnoreCase(f) ? Types.BIGINT
				: "Max".equalsIgnoreCase(f) || "Min".equalsIgnoreCase(f) ? data.getColumnType(index(data, c)) : Types.DECIMAL;
			List<String> pats = new ArrayList<String>();
			for(JetRptCTAggField af : ct.childrenOf(JetRptCTAggField.class))
			{
				if(af.index.get() == i)
					pats.add(af.getPropertyText("Format") == null ? "" : af.getPropertyText("Format"));
			}
			if(pats.isEmpty())
				pats.add("");
			am.add(new WMetaData(c, type, pats));
		}
		m.setMetadatas(metas(data, colCols, null), metas(data, rowCols, null), am);
		Map<String, String> d2p = new LinkedHashMap<String, String>();
		for(CTAggRow r : rows)
		{
			for(CTAggCell cell : r.getAggCells())
				d2p.put(cell.getXDepth() + "_" + cell.getYDepth(), "0");
		}
		m.setDepth2Pattern(d2p);
		m.setCounts(colLeaves.size(), rowLeaves.size());
		// the stand-in's crosstabs hold no formulas: no formula values, no formula columns
		m.setFormulas(new ArrayList<WDbValue>());
		m.setCrosstabInfo(new CrosstabInfo(new ArrayList<WMetaData>()));
		return m;
	}

	/** { the column, the function } of a measure added on the fly that the data has no column of; null for none */
	private String[] measure(Relation data, JetRptDataSet ds, String name)
	{
		if(name == null || ds == null || data.findColumn(name) >= 0)
			return null;
		Scope s = new Scope(catalog != null ? catalog : ds.getCurrentUniverse(), ds.getDataSourceName(), ds.getQueryName(), null);
		if(!(s.getBLNodeByBLQualifyName(name) instanceof JetRptFlyMeasure))
			return null;
		JetRptFlyMeasure m = (JetRptFlyMeasure)s.getBLNodeByBLQualifyName(name);
		BLNode b = s.getBLNodeByQualifiedDisplayName(m.getBasedFieldName());
		String col = b instanceof DataElementInfo ? ((DataElementInfo)b).getRefMappingName() : ds.getRefMappingName(m.getBasedFieldName());
		return new String[] {col, m.getPropertyText("AggFunction")};
	}

	/**
	 * What the first of the field's conditional formats that holds on the values gives, by the
	 * property it sets: Background and Foreground (0xRRGGBB, when set), FontFace, FontSize (pixels),
	 * Bold, Italic, Underline, TopLine, RightLine, BottomLine, LeftLine (line styles); null when none holds.
	 */
	static Map<String, WDbValue> cfs(JetObject f, Map<String, Object> values)
	{
		if(!(f instanceof ConditionalFormatable))
			return null;
		List<ConditionalFormatInfo> l;
		try
		{
			l = ObjectLogicFactory.getConditionalFormattingLogic().getConditionalFormatting((ConditionalFormatable)f);
		}
		catch(ConditionException e)
		{
			return null;
		}
		for(ConditionalFormatInfo c : l)
		{
			if(c.getIExpression() == null || !Boolean.TRUE.equals(c.getIExpression().evaluate(values)))
				continue;
			Map<String, Object> v = new LinkedHashMap<String, Object>();
			if(c.getBgColor() != null)
				v.put("Background", String.format("0x%06x", c.getBgColor().getRGB() & 0xffffff));
			if(c.getFontColor() != null)
				v.put("Foreground", String.format("0x%06x", c.getFontColor().getRGB() & 0xffffff));
			v.put("FontFace", c.getFontFace());
			v.put("FontSize", Integer.valueOf(guitools.toolkit.Unit.convertUnitToPixel(c.getFontSize())));
			v.put("Bold", Boolean.valueOf(c.isBold()));
			v.put("Italic", Boolean.valueOf(c.isItalic()));
			v.put("Underline", Boolean.valueOf(c.isUnderline()));
			v.put("TopLine", Integer.valueOf(c.getTopBorder()));
			v.put("RightLine", Integer.valueOf(c.getRightBorder()));
			v.put("BottomLine", Integer.valueOf(c.getBottomBorder()));
			v.put("LeftLine", Integer.valueOf(c.getLeftBorder()));
			Map<String, WDbValue> ret = new LinkedHashMap<String, WDbValue>();
			for(Map.Entry<String, Object> e : v.entrySet())
				ret.put(e.getKey(), new DbWValue(new DbValue(e.getValue(), e.getValue() instanceof Integer ? Types.INTEGER
					: e.getValue() instanceof Boolean ? Types.BOOLEAN : Types.VARCHAR)));
			return ret;
		}
		return null;
	}

	/** the header cells of one level with their children; leaves gets each full path and each total path */
	private List<CTHeaderCell> headers(Relation data, List<DbValue[]> rows, List<String> cols, int level, List<DbValue> path,
		List<List<DbValue>> leaves) throws IOException
	{
		if(level == cols.size())
		{
			leaves.add(path);
			// an axis without header fields (e.g. after a pivot) has the grand total alone
			return level == 0 ? new ArrayList<CTHeaderCell>(java.util.Collections.singletonList(
				new CTHeaderCell(new DbWValue(new DbValue(null, Types.VARCHAR)), true))) : null;
		}
		int c = index(data, cols.get(level));
		List<CTHeaderCell> l = new ArrayList<CTHeaderCell>();
		for(DbValue v : ordered(data, rows, c, cols.get(level)))
		{
			CTHeaderCell h = new CTHeaderCell(new DbWValue(v), false);
			List<DbValue> p = new ArrayList<DbValue>(path);
			p.add(v);
			h.setChildHeaderCells(headers(data, having(rows, c, v), cols, level + 1, p, leaves));
			l.add(h);
		}
		if(level == 0 && !cols.isEmpty())
		{
			l.add(new CTHeaderCell(new DbWValue(new DbValue(null, data.getColumnType(c))), true));
			leaves.add(new ArrayList<DbValue>());
		}
		return l;
	}

	/** the crosstab whose headers are made */
	private JetRptCTCrossTab ct;

	/**
	 * The values of a header column in the order of its header field's sort (operation 67):
	 * "SortType" ASCENDING (also when not set) or DESCENDING, by the values themselves or, when
	 * "SortBy" names an aggregate of the crosstab, by its value over each value's rows; ORIGINAL
	 * keeps the order of the rows.
	 */
	private List<DbValue> ordered(Relation data, List<DbValue[]> rows, int c, String col) throws IOException
	{
		List<DbValue> vs = distinct(rows, c);
		JetRptCTHdDBField h = null;
		for(JetRptCTHdDBField f : ct.childrenOf(JetRptCTHdDBField.class))
			if(col.equals(column(f, ct.getDataSet())))
				h = f;
		String t = h == null ? null : h.getPropertyText("SortType"), by = h == null ? null : h.getPropertyText("SortBy");
		if("ORIGINAL".equalsIgnoreCase(t))
		{
			vs.clear();
			for(List<DbValue[]> l : group(rows, c).values())
				vs.add(l.get(0)[c]);
		}
		if(!"ASCENDING".equalsIgnoreCase(t) && !"DESCENDING".equalsIgnoreCase(t))
			return vs;
		JetRptCTAggInfo a = null;
		for(JetRptCTAggInfo x : ct.childrenOf(JetRptCTAggInfo.class))
			if(by != null && (by.equals(x.getInstName()) || by.equals(x.getRelativeField(null))
				|| ct.getDataSet() != null && ct.getDataSet().getRefMappingName(by).equals(x.getRelativeField(null))))
				a = x;
		final Map<DbValue, DbValue> key = new java.util.IdentityHashMap<DbValue, DbValue>();
		for(DbValue v : vs)
			key.put(v, a == null ? v : aggregate(having(rows, c, v), a.getRelativeField(null) == null ? -1
				: index(data, a.getRelativeField(null)), a.aggFunc.get()));
		final int dir = "DESCENDING".equalsIgnoreCase(t) ? -1 : 1;
		Collections.sort(vs, new Comparator<DbValue>()
		{
			public int compare(DbValue x, DbValue y)
			{
				return dir * Exprs.compare(key.get(x).get(), key.get(y).get());
			}
		});
		return vs;
	}

	private List<DbValue[]> match(Relation data, List<DbValue[]> rows, List<String> cols, List<DbValue> path) throws IOException
	{
		List<DbValue[]> l = rows;
		for(int i = 0; i < path.size(); i++)
			l = having(l, index(data, cols.get(i)), path.get(i));
		return l;
	}

	/**
	 * A chart from its definition: categories (sorted distinct values of the category column),
	 * series likewise when it has a series column, and per value of its chart types (primary axis,
	 * then secondary) the sum (kind 0; a count for a text column), the average (kind 2) or the
	 * constant (kind 1) over the rows of each series and category.
	 */
	ChartDataModel chart(Relation data, JetRptChartPlatform c) throws IOException
	{
		ChartDefinition def = c.getChartDefinition();
		if(def == null || def.getCategory() == null)
			throw new IOException("Chart " + c.getInstName() + " has no category");
		JetRptDataSet ds = c.getDataSet();
		String cat = ds == null ? def.getCategory() : ds.getRefMappingName(def.getCategory());
		String ser = def.getSeries() == null ? null : ds == null ? def.getSeries() : ds.getRefMappingName(def.getSeries());
		int ci = index(data, cat);
		int si = ser == null ? -1 : index(data, ser);
		List<String[]> values = new ArrayList<String[]>();
		for(List<String[]> l : def.getY1Datasets().values())
			values.addAll(l);
		for(List<String[]> l : def.getY2Datasets().values())
			values.addAll(l);
		List<DbValue> cats = distinct(data.getRows(), ci);
		List<DbValue> sers = si < 0 ? null : distinct(data.getRows(), si);
		List<List<List<ChartValueObject>>> cubes = new ArrayList<List<List<ChartValueObject>>>();
		List<WMetaData> vm = new ArrayList<WMetaData>();
		for(String[] v : values)
		{
			List<List<ChartValueObject>> cube = new ArrayList<List<ChartValueObject>>();
			int vi = "1".equals(v[0]) ? -1 : index(data, ds == null ? v[2] : ds.getRefMappingName(v[2]));
			String func = "2".equals(v[0]) ? "Avg" : vi >= 0 && numeric(data.getColumnType(vi)) ? "Sum" : "Count";
			for(int s = 0; s < (sers == null ? 1 : sers.size()); s++)
			{
				List<DbValue[]> sr = sers == null ? data.getRows() : having(data.getRows(), si, sers.get(s));
				List<ChartValueObject> line = new ArrayList<ChartValueObject>();
				for(DbValue k : cats)
				{
					DbValue a = vi < 0 ? new DbValue(new BigDecimal(v[2].trim()), Types.DECIMAL) : aggregate(having(sr, ci, k), vi, func);
					line.add(new ChartValueObject(new DbWValue(a), new ArrayList<jet.dataservice.api.adapter.chart.ConditionValueItem>()));
				}
				cube.add(line);
			}
			cubes.add(cube);
			vm.add(new WMetaData(v[2], "Count".equals(func) ? Types.BIGINT : Types.DECIMAL, new ArrayList<String>()));
		}
		ChartInfo ci2 = new ChartInfo(meta(data, cat, null), ser == null ? null : meta(data, ser, null), vm);
		return new ChartDataModel(ci2, wrap(cats), sers == null ? null : wrap(sers), cubes);
	}

	static boolean numeric(int t)
	{
		switch(t)
		{
		case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT: case Types.FLOAT:
		case Types.REAL: case Types.DOUBLE: case Types.DECIMAL: case Types.NUMERIC:
			return true;
		default:
			return false;
		}
	}

	private static List<WDbValue> wrap(List<DbValue> l)
	{
		List<WDbValue> w = new ArrayList<WDbValue>();
		for(DbValue v : l)
			w.add(new DbWValue(v));
		return w;
	}

	/**
	 * The rows a go-to-detail asks for. A group path's row a names one value per level of the
	 * container's axis a: a table's groups (axis 0, values in order of first appearance), a
	 * crosstab's row headers (axis 0) and column headers (axis 1), a chart's category and series
	 * (axis 0), these by their values sorted; an index past the values (a total) ends the axis. A
	 * column index names a chart's category or a crosstab's first column header value. No path and
	 * no column (or a table's column) keep every row. data keeps just those rows.
	 */
	Relation detail(Relation data, JetRptDataContainer dc, int column, int[][] path) throws IOException
	{
		List<List<String>> axes = new ArrayList<List<String>>();
		JetRptDataSet ds = dc.getDataSet();
		if(dc instanceof JetRptCTCrossTab)
		{
			List<String> rowCols = new ArrayList<String>(), colCols = new ArrayList<String>();
			for(JetRptCTHdDBField h : dc.childrenOf(JetRptCTHdDBField.class))
			{
				String c = column(h, ds);
				if(c != null)
					(h.isXheader.get() ? colCols : rowCols).add(c);
			}
			axes.add(rowCols);
			axes.add(colCols);
			path = column >= 0 ? new int[][] {{}, {column}} : path;
		}
		else if(dc instanceof JetRptChartPlatform)
		{
			ChartDefinition def = ((JetRptChartPlatform)dc).getChartDefinition();
			List<String> a = new ArrayList<String>();
			for(String c : def == null ? new String[0] : new String[] {def.getCategory(), def.getSeries()})
				if(c != null && c.length() > 0)
					a.add(ds == null ? c : ds.getRefMappingName(c));
			axes.add(a);
			path = column >= 0 ? new int[][] {{column}} : path;
		}
		else
		{
			List<String> a = new ArrayList<String>();
			for(JetObject o = dc; !o.childrenOf(JetRptTableGroup.class).isEmpty(); )
			{
				o = o.childrenOf(JetRptTableGroup.class).get(0);
				a.add(((JetRptTableGroup)o).groupBy.get());
			}
			axes.add(a);
		}
		List<DbValue[]> rows = data.getRows();
		for(int a = 0; path != null && a < path.length && a < axes.size(); a++)
		{
			for(int l = 0; l < path[a].length && l < axes.get(a).size(); l++)
			{
				int c = index(data, axes.get(a).get(l));
				List<List<DbValue[]>> parts = new ArrayList<List<DbValue[]>>();
				if(axes.size() > 1 || dc instanceof JetRptChartPlatform)
				{
					for(DbValue v : distinct(rows, c))
						parts.add(having(rows, c, v));
				}
				else
					parts.addAll(group(rows, c).values());
				if(path[a][l] < 0 || path[a][l] >= parts.size())
					break;
				rows = parts.get(path[a][l]);
			}
		}
		data.getRows().retainAll(rows);
		return data;
	}

	/** The records of the data fields below o (every column when it has none). */
	List<WRecord> records(Relation data, JetObject o, JetRptDataSet ds, List<WMetaData> metas) throws IOException
	{
		List<String> cols = columns(o, ds, new ArrayList<String>(), null);
		if(cols.isEmpty())
		{
			for(int i = 0; i < data.getColumnCount(); i++)
				cols.add(data.getColumnName(i));
		}
		metas.addAll(metas(data, cols, null));
		List<WRecord> l = new ArrayList<WRecord>();
		for(int i = 0; i < data.getRows().size(); i++)
			l.add(record(data, data.getRows().get(i), cols, i, i));
		return l;
	}

	/** A map: its records; its dictionary is its "DicName". */
	GMapDataModel gmap(Relation data, JetRptDataContainer m) throws IOException
	{
		List<WMetaData> metas = new ArrayList<WMetaData>();
		List<WRecord> recs = records(data, m, m.getDataSet(), metas);
		return new GMapDataModel(new GMapInfo(m.getPropertyText("DicName")), metas, recs);
	}

	MVContainerDataModel mv(Relation data, JetObject o, JetRptDataSet ds) throws IOException
	{
		List<WMetaData> metas = new ArrayList<WMetaData>();
		List<WRecord> recs = records(data, o, ds, metas);
		return new MVContainerDataModel(metas, recs);
	}

	/**
	 * The distinct values of column "column" (default: the container's first field's column),
	 * sorted ("desc" "true" for descending); "index" (from 1) and "num" (0 for all) pick the part given;
	 * "topN"/"bottomN" keep the first or last values. All are available.
	 */
	ValuesDataModel values(Relation data, JetRptDataContainer dc, AdapterInfo info) throws IOException
	{
		String col = info == null ? null : info.getProperty("column");
		if(col == null || col.length() == 0)
		{
			List<String> cols = columns(dc, dc.getDataSet(), new ArrayList<String>(), null);
			if(cols.isEmpty())
				throw new IOException("No column to list for " + dc.getInstName());
			col = cols.get(0);
		}
		else if(dc.getDataSet() != null)
			col = dc.getDataSet().getRefMappingName(col);
		List<DbValue> vs = distinct(data.getRows(), index(data, col));
		if(info != null && "true".equalsIgnoreCase(info.getProperty("desc")))
			Collections.reverse(vs);
		int top = num(info, "topN", 0), bottom = num(info, "bottomN", 0);
		if(top > 0 && top < vs.size())
			vs = vs.subList(0, top);
		if(bottom > 0 && bottom < vs.size())
			vs = vs.subList(vs.size() - bottom, vs.size());
		int from = Math.max(0, num(info, "index", 1) - 1);
		int n = num(info, "num", 0);
		int to = n <= 0 ? vs.size() : (int)Math.min(vs.size(), (long)from + n);
		List<WDbValue> part = new ArrayList<WDbValue>();
		List<Integer> avail = new ArrayList<Integer>();
		for(int i = from; i < to; i++)
		{
			part.add(new DbWValue(vs.get(i)));
			avail.add(part.size() - 1);
		}
		return new Values(part, avail, new ArrayList<WDbValue>());
	}
}

// Stand-in for the report server's report editing engine: plain replacement, see README.
package jet.rptservice.structurengine.api;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.ChartDataModel;
import jet.dataservice.api.adapter.CrosstabDataModel;
import jet.dataservice.api.adapter.GMapDataModel;
import jet.dataservice.api.adapter.MVContainerDataModel;
import jet.dataservice.api.adapter.TableDataModel;
import jet.dataservice.api.adapter.ValuesDataModel;
import jet.formula.ParamDesc;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.ireport.conditional.ConditionalControlObject;
import jet.reportLogic.objectInfo.FlyFormulaInfo;
import jet.reportLogic.objectInfo.FlyMeasureInfo;
import jet.dataservice.impl.Relation;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.JetRptSortContainer;
import jet.report.JetRptTextField;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.MultiCompPropsParamInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import guitools.toolkit.Unit;
import jet.report.chart.JetRptChartPlatform;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.DataContainerDataInfo;
import jet.rptservice.api.DrillFilterInfo;
import jet.rptservice.api.ExternalEnv;
import jet.rptservice.api.IActionParameter;
import jet.rptservice.api.IConditionControlExpander;
import jet.rptservice.api.ResultSetProvidor;
import jet.rptservice.api.SComponentActionResult;
import jet.rptservice.api.SReportActionResult;
import jet.rptservice.api.SRptSetActionResult;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.StructureCompRst;
import jet.universe.JetUFormula;
import jet.universe.JetUUniverse;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.Scope;

/**
 * Edits a report ("rpt_name", else the current one) of a report set. Not an engine rebuilt: it
 * knows operations 11 (change properties: "comp_name" and a "properties" table of name to value),
 * 115 (the same for several components), 99 (remove a component), 104 (insert fields), 92 (insert
 * a table), 82 (sort a component's rows) and 125 (its "sub_action_params" run in turn), and answers every other operation with a
 * JRScheduleException. Property changes can be undone and redone; the other operations drop the
 * history. The results name the components an action touched (level 3, operation 1 = inserted,
 * 2 = removed, 3 = edited).
 */
public class StructureJetEngine
{
	public static final int OP_CHANGE_PROPERTIES = 11;
	public static final int OP_SORT = 82;
	public static final int OP_INSERT_TABLE = 92;
	public static final int OP_REMOVE = 99;
	public static final int OP_INSERT_FIELDS = 104;
	public static final int OP_CHANGE_MULTI_PROPERTIES = 115;
	public static final int OP_SUB_ACTIONS = 125;
	private final JetUUniverse catalog;
	private final JetRptReportSet rptset;
	private final LinkedList<List<String[]>> undo = new LinkedList<List<String[]>>();
	private final LinkedList<List<String[]>> redo = new LinkedList<List<String[]>>();
	private final Map<String, Map<String, IBooleanExpression>> browseFilters = new HashMap<String, Map<String, IBooleanExpression>>();
	private final Map<String, Object> flyResources = new HashMap<String, Object>();
	/** the filters that operations set on components (84, 136: "filter"; 127: "drill") */
	/** the data service's query id that each container's rows are kept under (getDataContainerDataInfo) */
	private final Map<JetObject, Integer> queryIds = new java.util.IdentityHashMap<JetObject, Integer>();
	private final Map<JetObject, Map<String, IExpression>> compFilters = new java.util.IdentityHashMap<JetObject, Map<String, IExpression>>();
	private boolean[] browseInfo = new boolean[3];
	private final Object owner;
	private ExternalEnv ext;
	private Object extKey;
	private Vector<ParamDesc> paramDescs = new Vector<ParamDesc>();
	private Map<String, IExpression> linkFilters = new HashMap<String, IExpression>();
	/** result set providors that give a data source's rows, by data source ("" for all) */
	private final Map<String, ResultSetProvidor> givenRows = new HashMap<String, ResultSetProvidor>();
	private boolean exited;

	public StructureJetEngine(JetUUniverse catalog, JetRptReportSet rptset)
	{
		this(catalog, rptset, null);
	}

	/** @param owner the engine of the web tier that this engine works for */
	public StructureJetEngine(JetUUniverse catalog, JetRptReportSet rptset, Object owner)
	{
		this.catalog = catalog;
		this.rptset = rptset;
		this.owner = owner;
	}

	public Object getOwner()
	{
		return owner;
	}

	/** Ends the engine: undo history, browse state and on-the-fly resources are dropped. */
	public synchronized void exit()
	{
		exited = true;
		clearUndoRedoStack();
		browseFilters.clear();
		for(String k : flyResources.keySet())
		{
			String[] p = k.split("\u0000", 3);
			Scope.removeFly(catalog, p[0], p[1], p[2]);
		}
		flyResources.clear();
		compFilters.clear();
		filterSteps.clear();
		filterStep = 0;
	}

	public synchronized boolean isExited()
	{
		return exited;
	}

	/** The environment shared with other engines (sliders etc.), under this engine's key. */
	public synchronized void setExternalEnv(ExternalEnv ext, Object key)
	{
		this.ext = ext;
		this.extKey = key;
	}

	public synchronized ExternalEnv getExternalEnv()
	{
		return ext;
	}

	public synchronized void setParamDescs(Vector<ParamDesc> descs)
	{
		paramDescs = descs != null ? descs : new Vector<ParamDesc>();
	}

	public synchronized Vector<ParamDesc> getParamDescs()
	{
		return paramDescs;
	}

	/** Filters by component that a linking report passes down. */
	public synchronized void setLinkFilters(Map<String, IExpression> filters)
	{
		linkFilters = filters != null ? filters : new HashMap<String, IExpression>();
	}

	public synchronized Map<String, IExpression> getLinkFilters()
	{
		return linkFilters;
	}

	/** The drill filters ("DrillFilter" property) of the sheet's components, by component. */
	public synchronized Map<String, DrillFilterInfo> getDrillFilters(String sheet)
	{
		Map<String, DrillFilterInfo> ret = new HashMap<String, DrillFilterInfo>();
		JetRptReport r = rptset != null ? rptset.getReport(sheet) : null;
		if(r != null)
			drills((JetObject)r, ret);
		return ret;
	}

	/** a component's drill filter: its property DrillFilter, else the one operation 127 set */
	private void drills(JetObject o, Map<String, DrillFilterInfo> ret)
	{
		String exp = o.getPropertyText("DrillFilter");
		Map<String, IExpression> set = compFilters.get(o);
		if((exp == null || exp.length() == 0) && set != null && set.get("drill") != null)
			exp = set.get("drill").toString();
		if(exp != null && exp.length() > 0 && o.getInstName() != null)
			ret.put(o.getInstName(), new DrillFilterInfo(o.getInstName(), exp));
		for(JetObject c : o.getChildren())
			drills(c, ret);
	}

	/*
	 * The data of components, read from the rows of their data set's query (see ComponentData):
	 * the data set's filter, the component's browse filter and link filter and the filter
	 * controls' selections apply. A component that can't be read gives an IllegalStateException.
	 */
	public TableDataModel getTableData(String sheet, String comp, AdapterInfo info)
	{
		JetRptDataContainer dc = container(sheet, comp, JetRptDataContainer.class);
		try
		{
			return data().table(rows(sheet, dc), dc, info);
		}
		catch(IOException e)
		{
			throw noData(comp, e);
		}
	}

	public ChartDataModel getChartData(String sheet, String comp, AdapterInfo info)
	{
		JetRptChartPlatform c = container(sheet, comp, JetRptChartPlatform.class);
		try
		{
			return data().chart(rows(sheet, c), c);
		}
		catch(IOException e)
		{
			throw noData(comp, e);
		}
	}

	public CrosstabDataModel getCrosstabData(String sheet, String comp, AdapterInfo info)
	{
		JetRptCTCrossTab ct = container(sheet, comp, JetRptCTCrossTab.class);
		try
		{
			return data().crosstab(rows(sheet, ct), ct);
		}
		catch(IOException e)
		{
			throw noData(comp, e);
		}
	}

	public GMapDataModel getGMapData(String sheet, String comp, AdapterInfo info)
	{
		JetRptDataContainer dc = container(sheet, comp, JetRptDataContainer.class);
		try
		{
			return data().gmap(rows(sheet, dc), dc);
		}
		catch(IOException e)
		{
			throw noData(comp, e);
		}
	}

	/** A multi-value container shows the rows of the nearest data container around it. */
	public MVContainerDataModel getMVContainerData(String sheet, String comp, AdapterInfo info)
	{
		JetObject o = container(sheet, comp, JetObject.class);
		JetObject p = o;
		while(p != null && !(p instanceof JetRptDataContainer && ((JetRptDataContainer)p).getDataSet() != null))
			p = p.getParent();
		if(p == null)
			throw noData(comp, new IOException("no data container around it"));
		try
		{
			return data().mv(rows(sheet, (JetRptDataContainer)p), o, ((JetRptDataContainer)p).getDataSet());
		}
		catch(IOException e)
		{
			throw noData(comp, e);
		}
	}

	public ValuesDataModel getColumnValues(String sheet, String comp, AdapterInfo info)
	{
		JetRptDataContainer dc = container(sheet, comp, JetRptDataContainer.class);
		try
		{
			return data().values(rows(sheet, dc), dc, info);
		}
		catch(IOException e)
		{
			throw noData(comp, e);
		}
	}

	/** The values chosen in the filter control; empty when none is chosen. */
	public List<String> getFilterCtrlValues(String sheet, String filterCtrl)
	{
		String[] sel = container(sheet, filterCtrl, JetRptFilterControl.class).getCurrentSelects();
		return sel == null ? new ArrayList<String>() : new ArrayList<String>(java.util.Arrays.asList(sel));
	}

	private ComponentData data()
	{
		return new ComponentData(catalog, givenRows);
	}

	/** The rows of the data source ("" for every one) come from the providor's result set, not the catalog's data file. */
	public synchronized void setResultSetProvidor(String dataSource, ResultSetProvidor p)
	{
		givenRows.put(dataSource == null ? "" : dataSource, p);
	}

	/** the named report, else the current one */
	private JetRptReport sheet(String sheet)
	{
		JetRptReport r = rptset == null ? null : sheet != null ? rptset.getReport(sheet) : null;
		r = r != null ? r : rptset == null ? null : rptset.getCurReport();
		if(r == null)
			throw new IllegalStateException("No report " + sheet);
		return r;
	}

	private <T> T container(String sheet, String comp, Class<T> type)
	{
		JetObject o = ((JetObject)sheet(sheet)).nameToObject(comp);
		if(!type.isInstance(o))
			throw new IllegalStateException("No " + type.getSimpleName() + " " + comp + " in report " + sheet(sheet).getInstName());
		return type.cast(o);
	}

	/** a filter of an operation on the component (kind "filter" or "drill"); null removes it */
	synchronized void setCompFilter(JetObject comp, String kind, IExpression exp)
	{
		Map<String, IExpression> m = compFilters.get(comp);
		if(m == null)
			compFilters.put(comp, m = new HashMap<String, IExpression>());
		if(exp == null)
			m.remove(kind);
		else
			m.put(kind, exp);
	}

	/** the rows of the container, with its browse filter (and link filter, and the filters operations set) */
	private Relation rows(String sheet, JetRptDataContainer dc) throws IOException
	{
		IExpression browse;
		List<IExpression> more = new ArrayList<IExpression>();
		ExternalEnv env;
		Object envKey;
		synchronized(this)
		{
			env = ext;
			envKey = extKey;
			Map<String, IBooleanExpression> m = browseFilters.get(sheet);
			browse = m == null ? null : m.get(dc.getInstName());
			if(linkFilters.get(dc.getInstName()) != null)
				more.add(linkFilters.get(dc.getInstName()));
			if(compFilters.get(dc) != null)
				more.addAll(compFilters.get(dc).values());
		}
		// the environment's filter (runtime filter controls) on this container
		IExpression outer = env == null ? null : env.getFilterExpression(envKey, dc.getInstName());
		if(outer != null)
			more.add(outer);
		return keep(data().rows(sheet(sheet), dc, browse), more);
	}

	/** the rows of r that every expression keeps */
	private static Relation keep(Relation r, List<IExpression> more)
	{
		if(more.isEmpty())
			return r;
		List<DbValue[]> kept = new ArrayList<DbValue[]>();
		for(DbValue[] row : r.getRows())
		{
			boolean in = true;
			for(IExpression x : more)
				in = in && Boolean.TRUE.equals(x.evaluate(r.toMap(row)));
			if(in)
				kept.add(row);
		}
		String[] n = new String[r.getColumnCount()];
		int[] t = new int[n.length];
		for(int i = 0; i < n.length; i++)
		{
			n[i] = r.getColumnName(i);
			t[i] = r.getColumnType(i);
		}
		return new Relation(n, t, kept);
	}

	private static IllegalStateException noData(String comp, Exception e)
	{
		return new IllegalStateException("No data for " + comp + ": " + e.getMessage(), e);
	}

	public JetUUniverse getCatalog()
	{
		return catalog;
	}

	public JetRptReportSet getReportSet()
	{
		return rptset;
	}

	public synchronized SRptSetActionResult doAction(int op, Hashtable<String, Object> params) throws JRScheduleException
	{
		JetRptReport r = report((String)params.get("rpt_name"));
		switch(op)
		{
		case OP_CHANGE_PROPERTIES:
			String comp = (String)params.get("comp_name");
			Object props = params.get("properties");
			if(comp == null || !(props instanceof Map))
				throw new JRScheduleException("Operation 11 needs comp_name and properties");
			Map<String, Map<?, ?>> m = new LinkedHashMap<String, Map<?, ?>>();
			m.put(comp, (Map<?, ?>)props);
			return change(r, m);
		case OP_CHANGE_MULTI_PROPERTIES:
			Object infos = params.get("multiple_component_properties_info");
			if(!(infos instanceof MultiCompPropsParamInfo[]))
				throw new JRScheduleException("Operation 115 needs multiple_component_properties_info");
			Map<String, Map<?, ?>> all = new LinkedHashMap<String, Map<?, ?>>();
			for(MultiCompPropsParamInfo i : (MultiCompPropsParamInfo[])infos)
				all.put(i.getCompName(), i.getProperties());
			return change(r, all);
		case OP_REMOVE:
			JetObject o = object(r, (String)params.get("comp_name"));
			JetObject p = o.getParent();
			if(p == null)
				throw new JRScheduleException("The report itself can't be removed");
			p.remove(o);
			return structure(r, o, p, 2);
		case OP_INSERT_FIELDS:
			return insertFields(r, object(r, (String)params.get("comp_name")), params.get("field_ifno"));
		case OP_INSERT_TABLE:
			return insertTable(r, params);
		case OP_SORT:
			JetObject dc = object(r, (String)params.get("comp_name"));
			Object sort = params.get("sort_container");
			if(!(sort instanceof JetRptSortContainer))
				throw new JRScheduleException("Operation 82 needs sort_container");
			for(JetRptSortContainer old : dc.childrenOf(JetRptSortContainer.class))
				dc.remove(old);
			dc.add((JetRptSortContainer)sort);
			return structure(r, dc, dc.getParent(), 3);
		case OP_SUB_ACTIONS:
			Object subs = params.get("sub_action_params");
			if(!(subs instanceof List))
				throw new JRScheduleException("Operation 125 needs sub_action_params");
			List<SComponentActionResult> touched = new ArrayList<SComponentActionResult>();
			for(Object a : (List<?>)subs)
			{
				IActionParameter ap = (IActionParameter)a;
				Hashtable<String, Object> sp = new Hashtable<String, Object>(ap.getParams());
				if(params.get("rpt_name") != null && !sp.containsKey("rpt_name"))
					sp.put("rpt_name", params.get("rpt_name"));
				for(SReportActionResult rr : doAction(ap.getOp(), sp).getReportResults())
					touched.addAll(java.util.Arrays.asList(rr.getComponentResults()));
			}
			return set(r, touched);
		case 132: // browse the filters: "navigate_type" 3 back, 2 forward, else (5) back to none
			return navigate(r, String.valueOf(params.get("navigate_type")));
		default:
			List<SComponentActionResult> done = new StructureOps(this).run(op, r, params);
			if(done == null)
				throw new JRScheduleException("Operation " + op + " is not supported by the stand-in engine");
			clearUndoRedoStack();
			if(op == 84 || op == 136 || op == 133 || op == 127)
				keepFilters();
			return set(r, done);
		}
	}

	/** the filters that operations set, after each filtering operation (the first: none), and the one shown */
	private final List<Map<JetObject, Map<String, IExpression>>> filterSteps = new ArrayList<Map<JetObject, Map<String, IExpression>>>();
	private int filterStep;

	private Map<JetObject, Map<String, IExpression>> copyFilters()
	{
		Map<JetObject, Map<String, IExpression>> m = new java.util.IdentityHashMap<JetObject, Map<String, IExpression>>();
		for(Map.Entry<JetObject, Map<String, IExpression>> e : compFilters.entrySet())
			m.put(e.getKey(), new HashMap<String, IExpression>(e.getValue()));
		return m;
	}

	private void keepFilters()
	{
		if(filterSteps.isEmpty())
			filterSteps.add(new java.util.IdentityHashMap<JetObject, Map<String, IExpression>>());
		while(filterSteps.size() > filterStep + 1)
			filterSteps.remove(filterSteps.size() - 1);
		filterSteps.add(copyFilters());
		filterStep = filterSteps.size() - 1;
	}

	public synchronized boolean canBack()
	{
		return filterStep > 0;
	}

	public synchronized boolean canForward()
	{
		return filterStep < filterSteps.size() - 1;
	}

	/** the filters of the step before (3), after (2), or of none (other types); the containers they change are edited */
	private SRptSetActionResult navigate(JetRptReport r, String type) throws JRScheduleException
	{
		int to = "3".equals(type) ? filterStep - 1 : "2".equals(type) ? filterStep + 1 : 0;
		if(filterSteps.isEmpty() || to < 0 || to >= filterSteps.size())
			throw new JRScheduleException("No filter step to go to");
		java.util.Set<JetObject> changed = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<JetObject, Boolean>());
		changed.addAll(compFilters.keySet());
		changed.addAll(filterSteps.get(to).keySet());
		compFilters.clear();
		for(Map.Entry<JetObject, Map<String, IExpression>> e : filterSteps.get(to).entrySet())
			compFilters.put(e.getKey(), new HashMap<String, IExpression>(e.getValue()));
		filterStep = to;
		List<SComponentActionResult> comps = new ArrayList<SComponentActionResult>();
		for(JetObject o : changed)
			if(o.getInstName() != null)
				comps.add(new StructureCompRst(o.getInstName(), o.getParent() != null ? o.getParent().getInstName() : null, 3, 3, true, true, false));
		return set(r, comps);
	}

	/** sets the properties (by component name) and keeps them for undo */
	private SRptSetActionResult change(JetRptReport r, Map<String, Map<?, ?>> byComp) throws JRScheduleException
	{
		List<String[]> changes = new ArrayList<String[]>();
		for(Map.Entry<String, Map<?, ?>> c : byComp.entrySet())
		{
			JetObject o = object(r, c.getKey());
			for(Map.Entry<?, ?> e : c.getValue().entrySet())
			{
				String name = String.valueOf(e.getKey());
				String value = e.getValue() == null ? null : String.valueOf(e.getValue());
				changes.add(new String[] {c.getKey(), name, o.getPropertyText(name), value});
				o.setPropertyValue(name, value);
			}
		}
		undo.push(changes);
		redo.clear();
		return result(changes);
	}

	/**
	 * Fields (DisplayFieldInfo[]) made and added to the container, each with a new name; a field
	 * given a table cell's place (X, Y) keeps it.
	 */
	private SRptSetActionResult insertFields(JetRptReport r, JetObject into, Object fields) throws JRScheduleException
	{
		if(!(fields instanceof DisplayFieldInfo[]))
			throw new JRScheduleException("Operation 104 needs field_ifno");
		List<SComponentActionResult> comps = new ArrayList<SComponentActionResult>();
		for(DisplayFieldInfo i : (DisplayFieldInfo[])fields)
		{
			JetObject f = i.create();
			into.add(f);
			name(r, f);
			comps.add(new StructureCompRst(f.getInstName(), into.getInstName(), 3, 1, true, true, false));
		}
		clearUndoRedoStack();
		return set(r, comps);
	}

	/**
	 * A table made from its TableInfo ("table_infomation") at "x", "y" (pixels) in
	 * "parent_container"; its data set is the info's, else the report set's data set of the query
	 * that "bl_name" (data source.query.business view) names.
	 */
	private SRptSetActionResult insertTable(JetRptReport r, Hashtable<String, Object> params) throws JRScheduleException
	{
		Object info = params.get("table_infomation");
		if(!(info instanceof jet.reportLogic.objectInfo.TableInfo))
			throw new JRScheduleException("Operation 92 needs table_infomation");
		JetObject into = object(r, (String)params.get("parent_container"));
		JetRptNewTable t = ObjectLogicFactory.getTableLogic().createTable((jet.reportLogic.objectInfo.TableInfo)info);
		if(t.getDataSet() == null)
		{
			String[] bl = String.valueOf(params.get("bl_name")).split("\\.");
			for(JetRptDataSet ds : rptset.getAllDataSet())
			{
				if(bl.length > 1 && bl[0].equals(ds.getDataSourceName()) && bl[1].equals(ds.getQueryName()))
				{
					t.dataSet.setValue(ds.getInstName());
					break;
				}
			}
			if(t.dataSet.getObject() == null)
				throw new JRScheduleException("No data set for " + params.get("bl_name"));
		}
		t.x.set(Unit.convertPixelToUnit(pixels(params.get("x"))));
		t.y.set(Unit.convertPixelToUnit(pixels(params.get("y"))));
		into.add(t);
		name(r, t);
		clearUndoRedoStack();
		List<SComponentActionResult> comps = new ArrayList<SComponentActionResult>();
		comps.add(new StructureCompRst(t.getInstName(), into.getInstName(), 3, 1, true, true, true));
		return set(r, comps);
	}

	private static int pixels(Object v) throws JRScheduleException
	{
		try
		{
			return v == null ? 0 : (int)Math.round(Double.parseDouble(v.toString().trim()));
		}
		catch(NumberFormatException e)
		{
			throw new JRScheduleException("Bad position " + v);
		}
	}

	/**
	 * The first part of a new name of o: "Label" for a text field, "Table", "CrossTab", "Chart", else
	 * its class's name without "JetRpt".
	 */
	public static String baseName(JetObject o)
	{
		return o instanceof JetRptTextField ? "Label" : o instanceof JetRptNewTable ? "Table"
			: o instanceof jet.report.JetRptCTCrossTab ? "CrossTab" : o instanceof jet.report.chart.JetRptChartPlatform ? "Chart"
			: o.getClass().getSimpleName().replaceFirst("^JetRpt", "");
	}

	/**
	 * Names o (already in the report r) and the objects below it that have no name, unique in r: a
	 * tabular's cell "<tabular>@TCell<id>"; others their class's name without "JetRpt" (a text field
	 * "Label", a table "Table") and the first number no object of the report has (Label1, Table2...).
	 */
	public static void name(JetObject r, JetObject o)
	{
		if(o.getInstName() == null || o.getInstName().length() == 0)
		{
			JetObject p = o.getParent();
			if(o instanceof jet.report.tabular.JetRptTabularCell && p != null && p.getInstName() != null)
				o.setInstName(p.getInstName() + "@TCell" + ((jet.report.tabular.JetRptTabularCell)o).cellId.get());
			else
			{
				String base = baseName(o);
				int i = 1;
				while(r.nameToObject(base + i) != null)
					i++;
				o.setInstName(base + i);
			}
		}
		for(JetObject c : o.getChildren())
			name(r, c);
	}

	/** one component inserted (1), removed (2) or edited (3), with its parent; the history is dropped */
	private SRptSetActionResult structure(JetRptReport r, JetObject o, JetObject parent, int op)
	{
		clearUndoRedoStack();
		List<SComponentActionResult> comps = new ArrayList<SComponentActionResult>();
		comps.add(new StructureCompRst(o.getInstName(), parent != null ? parent.getInstName() : null, 3, op, true, true, op != 3));
		return set(r, comps);
	}

	public synchronized boolean canUndo()
	{
		return !undo.isEmpty();
	}

	public synchronized boolean canRedo()
	{
		return !redo.isEmpty();
	}

	public synchronized SRptSetActionResult undo() throws JRScheduleException
	{
		if(undo.isEmpty())
			throw new JRScheduleException("Nothing to undo");
		List<String[]> changes = undo.pop();
		for(int i = changes.size() - 1; i >= 0; i--)
		{
			String[] c = changes.get(i);
			object(c[0]).setPropertyValue(c[1], c[2]);
		}
		redo.push(changes);
		return result(changes);
	}

	public synchronized SRptSetActionResult redo() throws JRScheduleException
	{
		if(redo.isEmpty())
			throw new JRScheduleException("Nothing to redo");
		List<String[]> changes = redo.pop();
		for(String[] c : changes)
			object(c[0]).setPropertyValue(c[1], c[3]);
		undo.push(changes);
		return result(changes);
	}

	public synchronized void clearUndoRedoStack()
	{
		undo.clear();
		redo.clear();
	}

	/** Every component of the current report, as changed. */
	public synchronized SRptSetActionResult refresh() throws JRScheduleException
	{
		JetRptReport r = report();
		List<SComponentActionResult> comps = new ArrayList<SComponentActionResult>();
		for(JetObject c : ((JetObject)r).getChildren())
			all(c, comps);
		return set(r, comps);
	}

	/** Parameter values changed: the report's components are shown anew. */
	public SRptSetActionResult changeParameterValues(String[] modified) throws JRScheduleException
	{
		return refresh();
	}

	/**
	 * Values handed down from the linking report: each data container of the report keeps the rows
	 * whose linked columns hold the clicked values (its link filter; a column its rows lack is not
	 * compared); then the report's components are shown anew.
	 */
	public SRptSetActionResult changeLinkReportValues(Object valueInfo, Map<?, ?> paramBuf, String[] modified, JetUUniverse catalog)
		throws JRScheduleException
	{
		if(valueInfo instanceof com.mirevo.web.modules.component.service.util.EngineValueInfo)
		{
			final List<jet.util.DbValueComparer> cs = ((com.mirevo.web.modules.component.service.util.EngineValueInfo)valueInfo).getDbValueComparers();
			IExpression x = row ->
			{
				for(jet.util.DbValueComparer c : cs)
				{
					Object v = row.get(c.getColumnName());
					if(v != null && jet.dataengine.expression.Exprs.compare(jet.dataengine.expression.Exprs.value(v), c.getValue() == null ? null : c.getValue().get()) != 0)
						return Boolean.FALSE;
				}
				return Boolean.TRUE;
			};
			List<JetRptDataContainer> dcs = new ArrayList<JetRptDataContainer>();
			ComponentData.collect((JetObject)report(), JetRptDataContainer.class, dcs);
			Map<String, IExpression> m = new HashMap<String, IExpression>(getLinkFilters());
			for(JetRptDataContainer dc : dcs)
				m.put(dc.getInstName(), x);
			if(!cs.isEmpty())
				setLinkFilters(m);
		}
		return refresh();
	}

	/** With clear, drops the browse filters of the named components of the sheet. */
	public synchronized void changeExternalEnv(String sheet, String[] dcNames, boolean clear) throws JRScheduleException
	{
		Map<String, IBooleanExpression> m = browseFilters.get(sheet);
		if(clear && m != null && dcNames != null)
		{
			for(String n : dcNames)
				m.remove(n);
		}
	}

	/**
	 * The browse filters of a sheet by component, with the filters OP 84/136 set on its containers
	 * (OP 84 without an expression removes those); null when it has none.
	 */
	public synchronized Map<String, IBooleanExpression> getBrowseFilters(String sheet)
	{
		Map<String, IBooleanExpression> m = new HashMap<String, IBooleanExpression>();
		if(browseFilters.get(sheet) != null)
			m.putAll(browseFilters.get(sheet));
		JetRptReport r = rptset == null ? null : sheet(sheet);
		for(Map.Entry<JetObject, Map<String, IExpression>> e : compFilters.entrySet())
		{
			IExpression x = e.getValue().get("filter");
			JetObject p = e.getKey();
			while(p != null && p != r)
				p = p.getParent();
			if(x instanceof IBooleanExpression && p != null && e.getKey().getInstName() != null)
				m.put(e.getKey().getInstName(), (IBooleanExpression)x);
		}
		return m.isEmpty() ? null : m;
	}

	public synchronized void setBrowseFilter(String sheet, String dcName, IBooleanExpression exp)
	{
		Map<String, IBooleanExpression> m = browseFilters.get(sheet);
		if(m == null)
			browseFilters.put(sheet, m = new HashMap<String, IBooleanExpression>());
		m.put(dcName, exp);
	}

	/** Which browse state (filters, sorts, the rest) a later save keeps. */
	public synchronized void saveBrowseInfo(boolean filter, boolean sort, boolean other)
	{
		browseInfo = new boolean[] {filter, sort, other};
	}

	public synchronized boolean[] getSavedBrowseInfo()
	{
		return browseInfo.clone();
	}

	/**
	 * The query (the container's rows with the filters operations set on it, not the browse or
	 * filter-control ones, kept in the data service of this JVM; 0 without one) and browse filter of
	 * a component.
	 */
	public synchronized List<DataContainerDataInfo> getDataContainerDataInfo(String sheet, String dcName)
		throws JRScheduleException
	{
		JetRptDataContainer dc = container(sheet, dcName, JetRptDataContainer.class);
		jet.dataservice.LocalDataService ds = jet.dataservice.LocalDataService.running();
		int q = 0;
		if(ds != null)
		{
			try
			{
				Integer old = queryIds.get(dc);
				List<IExpression> own = new ArrayList<IExpression>();
				if(compFilters.get(dc) != null)
					own.addAll(compFilters.get(dc).values());
				q = ds.putRelation(old == null ? 0 : old.intValue(), keep(data().rows(sheet(sheet), dc, null), own));
				queryIds.put(dc, q);
			}
			catch(IOException e)
			{
				throw new JRScheduleException("No data for " + dcName + ": " + e.getMessage());
			}
		}
		Map<String, IBooleanExpression> m = browseFilters.get(sheet);
		List<DataContainerDataInfo> ret = new ArrayList<DataContainerDataInfo>();
		ret.add(new DataContainerDataInfo(q, m != null ? m.get(dcName) : null));
		return ret;
	}

	/** The stand-in holds no conditional controls: expanding one is refused. */
	public IConditionControlExpander getConditionCtrlExpander(String sheet)
	{
		return new IConditionControlExpander()
		{
			public ConditionalControlObject expand(String compName, String controlName) throws JRScheduleException
			{
				throw new JRScheduleException("No conditional control " + controlName + " on " + compName);
			}
		};
	}

	/**
	 * The detail rows of a data container: its rows with its filters (as getTableData reads them), as a
	 * forward-only result set of its query's columns, each bound to itself; a go-to-detail info keeps
	 * the rows of the group or column it names (ComponentData.detail).
	 */
	public ResultSetProvidor getDetailResult(String sheet, String compName, Object info) throws DSException, JRStopEngineException
	{
		final Relation r;
		try
		{
			JetRptDataContainer dc = container(sheet, compName, JetRptDataContainer.class);
			com.mirevo.web.modules.component.service.util.GoToDetailInfo g = info instanceof com.mirevo.web.modules.component.service.util.GoToDetailInfo
				? (com.mirevo.web.modules.component.service.util.GoToDetailInfo)info : null;
			r = g == null ? rows(sheet, dc) : data().detail(rows(sheet, dc), dc, g.getColumnIndex(), g.isIncludeRoot() ? null : g.getGroupPath());
		}
		catch(IOException e)
		{
			throw new DSException("No detail data for " + compName + ": " + e.getMessage());
		}
		final String[][] bind = new String[r.getColumnCount()][];
		for(int i = 0; i < bind.length; i++)
			bind[i] = new String[] {r.getColumnName(i), r.getColumnName(i)};
		return new ResultSetProvidor()
		{
			public java.sql.ResultSet getResultSet()
			{
				return rowsResultSet(r);
			}

			public String[][] getBindInfo()
			{
				return bind;
			}
		};
	}

	/** next/getObject/getString (by 1-based index or column name)/wasNull/findColumn/close over the rows */
	private static java.sql.ResultSet rowsResultSet(final Relation r)
	{
		final int[] at = {-1};
		final Object[] last = {null};
		return (java.sql.ResultSet)java.lang.reflect.Proxy.newProxyInstance(StructureJetEngine.class.getClassLoader(),
			new Class<?>[] {java.sql.ResultSet.class}, (proxy, m, a) ->
		{
			switch(m.getName())
			{
			case "next":
				return ++at[0] < r.getRows().size();
			case "close":
				return null;
			case "wasNull":
				return last[0] == null;
			case "findColumn":
				return r.findColumn((String)a[0]) + 1;
			case "getObject":
			case "getString":
				int c = a[0] instanceof String ? r.findColumn((String)a[0]) : (Integer)a[0] - 1;
				last[0] = r.getRows().get(at[0])[c].get();
				return last[0] == null || m.getName().equals("getObject") ? last[0] : last[0].toString();
			default:
				throw new java.sql.SQLFeatureNotSupportedException(m.getName());
			}
		});
	}

	/**
	 * A formula added on the fly to the data source and query of the scope (an object with
	 * getDataSourceName() and getQueryName()): it is found from then on in every Scope of this
	 * catalog, data source and query, by its display name and its qualified display name (the
	 * display name when not given). Its SQL type: getFormulaSqlType's, on the query's columns.
	 */
	public synchronized FlyFormulaInfo addFlyFormula(Object scope, FlyFormulaInfo info) throws JRScheduleException
	{
		String name = info.getBusinessDisplayName();
		String k = newFlyKey(scope, name, "formula");
		String q = info.getBusinessQualifyDisplayName();
		q = q == null || q.trim().length() == 0 ? name : q;
		String text = info.getText();
		int type = getFormulaSqlType(queryScope(scope), text);
		FlyFormulaInfo ret = new FlyFormulaInfo(null, type, q, name, text);
		JetUFormula uf = new JetUFormula();
		uf.setName(name);
		uf.setPropertyValue("Expression", text);
		JetRptFlyFormula f = new JetRptFlyFormula();
		f.setInstName(name);
		f.setDisplayName(q);
		f.refMappingName.set(name);
		f.setJetUFormula(uf);
		Scope.addFly(catalog, ds(scope, "getDataSourceName"), ds(scope, "getQueryName"), f);
		flyResources.put(k, ret);
		return ret;
	}

	/** a field of a formula: @"name" (any text but quotes) or @name; a number; an operator */
	private static final java.util.regex.Pattern FORMULA_TOKEN = java.util.regex.Pattern.compile(
		"\\s+|[()]|@\"([^\"]*)\"|@([\\w.]+)|(\\d+\\.?\\d*|\\.\\d+)|([-+*/])");

	/**
	 * The SQL type of an on-the-fly formula's value, by what its expression names: one field alone
	 * (in brackets or not) gives that field's type; numbers and numeric fields joined by + - * /
	 * give DECIMAL; a text field, a string literal or any other text gives VARCHAR.
	 */
	public static int getFormulaSqlType(Scope scope, String exp)
	{
		String s = exp == null ? "" : exp.trim();
		java.util.regex.Matcher m = FORMULA_TOKEN.matcher(s);
		int fields = 0, type = java.sql.Types.VARCHAR;
		boolean numeric = true, computed = false;
		for(int at = 0; at < s.length(); at = m.end())
		{
			if(!m.region(at, s.length()).lookingAt())
				return java.sql.Types.VARCHAR;
			if(m.group(1) != null || m.group(2) != null)
			{
				fields++;
				type = fieldSqlType(scope, m.group(1) != null ? m.group(1) : m.group(2));
				numeric &= ComponentData.numeric(type);
			}
			else if(m.group(3) != null || m.group(4) != null)
				computed = true;
		}
		if(fields == 1 && !computed)
			return type;
		return numeric && computed ? java.sql.Types.DECIMAL : java.sql.Types.VARCHAR;
	}

	/** the SQL type of the catalog's column that the scope's field (by qualified display or qualified name) maps to; VARCHAR for none */
	private static int fieldSqlType(Scope scope, String field)
	{
		jet.universe.businesslogic.BLNode n = scope.getBLNodeByQualifiedDisplayName(field);
		n = n != null ? n : scope.getBLNodeByBLQualifyName(field);
		jet.universe.JetUDatabase db = scope.getCatalog() == null ? null : scope.getCatalog().getDatabase(scope.getDataSourceName());
		Object c = db == null || !(n instanceof jet.universe.businesslogic.DataElementInfo) ? null
			: db.getResourceByName(((jet.universe.businesslogic.DataElementInfo)n).getRefMappingName());
		return c instanceof jet.universe.JetUColumn ? ((jet.universe.JetUColumn)c).getSqlType() : java.sql.Types.VARCHAR;
	}

	/**
	 * Registers a JetRptFlyMeasure (instance name = display name, DisplayName = qualified display
	 * name, BasedFieldName = the based field, AggFunction = the info's text) that the scopes of the
	 * same catalog, data source and query find by either name.
	 */
	public synchronized FlyMeasureInfo addFlyMeasure(Object scope, FlyMeasureInfo info) throws JRScheduleException
	{
		String name = info.getBusinessDisplayName();
		String k = newFlyKey(scope, name, "measure");
		String q = info.getBusinessQualifyDisplayName();
		q = q == null || q.trim().length() == 0 ? name : q;
		jet.report.onTheFlyFormula.JetRptFlyMeasure m = new jet.report.onTheFlyFormula.JetRptFlyMeasure();
		m.setInstName(name);
		m.setDisplayName(q);
		m.refMappingName.set(name);
		m.basedFieldName.set(info.getBasedQualifyDisplayName());
		m.setPropertyValue("AggFunction", info.getText());
		Scope.addFly(catalog, ds(scope, "getDataSourceName"), ds(scope, "getQueryName"), m);
		// its SQL type: that of the catalog's column its based field maps to (VARCHAR for none)
		int type = fieldSqlType(queryScope(scope), info.getBasedQualifyDisplayName());
		FlyMeasureInfo ret = new FlyMeasureInfo(null, type, q, name, info.getText());
		ret.setBasedQualifyDisplayName(info.getBasedQualifyDisplayName());
		flyResources.put(k, ret);
		return ret;
	}

	public synchronized void modifyFlyFormula(Object scope, String name, FlyFormulaInfo info) throws JRScheduleException
	{
		removeFlyResource(scope, name);
		addFlyFormula(scope, info);
	}

	public synchronized void modifyFlyMeasure(Object scope, String name, FlyMeasureInfo info) throws JRScheduleException
	{
		removeFlyResource(scope, name);
		addFlyMeasure(scope, info);
	}

	/** drops a formula or measure added on the fly, by its (qualified) display name */
	public synchronized void removeFlyResource(Object scope, String name) throws JRScheduleException
	{
		jet.report.JetRptObject f = Scope.removeFly(catalog, ds(scope, "getDataSourceName"), ds(scope, "getQueryName"), name);
		Object gone = flyResources.remove(key(scope, f != null ? f.getInstName() : name));
		if(f == null && gone == null)
			throw new JRScheduleException("No resource " + name);
	}

	/** what the scope object says (data source, query) */
	private static String ds(Object scope, String getter) throws JRScheduleException
	{
		try
		{
			return String.valueOf(scope.getClass().getMethod(getter).invoke(scope));
		}
		catch(Exception e)
		{
			throw new JRScheduleException("The scope gives no " + getter.substring(3) + ": " + e);
		}
	}

	private static String key(Object scope, String name) throws JRScheduleException
	{
		return ds(scope, "getDataSourceName") + "\u0000" + ds(scope, "getQueryName") + "\u0000" + name;
	}

	/** the key a new formula or measure ("kind") of that name is kept under; refused without a name or when the name is taken */
	private String newFlyKey(Object scope, String name, String kind) throws JRScheduleException
	{
		if(name == null || name.trim().length() == 0)
			throw new JRScheduleException("A " + kind + " needs a name");
		String k = key(scope, name);
		if(flyResources.containsKey(k))
			throw new JRScheduleException("There is a resource " + name + " already");
		return k;
	}

	/** the Scope of the catalog's data source and query that the fly resource scope names (no business view) */
	private Scope queryScope(Object scope) throws JRScheduleException
	{
		return new Scope(catalog, ds(scope, "getDataSourceName"), ds(scope, "getQueryName"), null);
	}

	/** the named report, else the current one */
	private JetRptReport report(String sheet) throws JRScheduleException
	{
		JetRptReport r = rptset != null && sheet != null ? rptset.getReport(sheet) : null;
		return r != null ? r : report();
	}

	private static JetObject object(JetRptReport r, String name) throws JRScheduleException
	{
		JetObject o = ((JetObject)r).nameToObject(name);
		if(o == null)
			throw new JRScheduleException("No component " + name);
		return o;
	}

	private JetRptReport report() throws JRScheduleException
	{
		JetRptReport r = rptset != null ? rptset.getCurReport() : null;
		if(r == null)
			throw new JRScheduleException("No current report");
		return r;
	}

	private JetObject object(String name) throws JRScheduleException
	{
		JetObject o = ((JetObject)report()).nameToObject(name);
		if(o == null)
			throw new JRScheduleException("No component " + name);
		return o;
	}

	/** o and the objects below it; unnamed ones (a table's grid) are left out */
	private void all(JetObject o, List<SComponentActionResult> comps)
	{
		JetObject p = o.getParent();
		if(o.getInstName() != null)
			comps.add(new StructureCompRst(o.getInstName(), p != null ? p.getInstName() : null, 3, 3, true, true, false));
		for(JetObject c : o.getChildren())
			all(c, comps);
	}

	private SRptSetActionResult result(List<String[]> changes) throws JRScheduleException
	{
		List<SComponentActionResult> comps = new ArrayList<SComponentActionResult>();
		List<String> seen = new ArrayList<String>();
		for(String[] c : changes)
		{
			if(seen.contains(c[0]))
				continue;
			seen.add(c[0]);
			JetObject p = object(c[0]).getParent();
			comps.add(new StructureCompRst(c[0], p != null ? p.getInstName() : null, 3, 3, false, true, false));
		}
		return set(report(), comps);
	}

	private static SRptSetActionResult set(JetRptReport r, List<SComponentActionResult> comps)
	{
		List<SReportActionResult> l = new ArrayList<SReportActionResult>();
		l.add(new SReportActionResult(((JetObject)r).getInstName(), comps));
		return new SRptSetActionResult(l);
	}
}

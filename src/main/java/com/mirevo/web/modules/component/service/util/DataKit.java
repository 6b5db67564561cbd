package com.mirevo.web.modules.component.service.util;

import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.Atom;
import com.mirevo.web.beans.DContainerInfo;
import com.mirevo.web.beans.DContainerInfoImpl;
import com.mirevo.web.beans.FieldDataResult;
import com.mirevo.web.beans.GMapDataResult;
import com.mirevo.web.beans.GMapMarker;
import com.mirevo.web.beans.JNode;
import com.mirevo.web.beans.JNodeImpl;
import com.mirevo.web.beans.ReportInfoImpl;
import com.mirevo.web.beans.ResourceTypes;
import com.mirevo.web.beans.SecurityDef;
import com.mirevo.web.beans.ValuesDataModelImpl;
import com.mirevo.web.beans.WDbValueImpl;
import com.mirevo.web.modules.component.service.StructuredEngine;
import com.mirevo.web.modules.component.service.WebReport;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.mirevo.util.gmap.api.GeoProxy;

import jet.naming.EnumerationConstant;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.GMapDataModel;
import jet.dataservice.api.adapter.ValuesDataModel;
import jet.dataservice.api.adapter.WDbValue;
import jet.dataservice.api.adapter.WMetaData;
import jet.dataservice.api.adapter.WRecord;
import jet.formula.ParamDesc;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.JetRptObject;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectInfo.FlyFormulaInfo;
import jet.reportLogic.objectInfo.FlyMeasureInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.RptSetDirectInfo;
import jet.rptservice.structurengine.api.StructureJetEngine;
import jet.universe.JetUDatabase;
import jet.universe.JetUParameter;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.impl.DataElement;
import jet.util.DbValueComparer;
import toolkit.db.gui.MappingSQLType;

/**
 * Data helpers of the report engines: the data containers of a sheet, the business scope of a
 * data container, the resources (data sources, queries, columns, business view nodes) a report
 * can use, values in the engine's and the browser's forms, and on-the-fly formulas and measures
 * of a business scope.
 */
public class DataKit {
	/** data source type of a query; every other type is a business view */
	public static final int DS_QUERY = 0;

	/**
	 * The text of a property of a report object; null when it has no value.
	 */
	public static String propText(JetObject o, String name) {
		Object v = o.getPropertyByName(name).getObject();
		return v == null ? null : String.valueOf(v);
	}

	/**
	 * The instance names of the data containers of a sheet, in report order.
	 */
	public static Collection<String> getAllDataContainerNames(RptSetDirectInfo info, String sheet) {
		List<String> ret = new ArrayList<String>();
		for (JetRptDataContainer dc : getDataContainers(info.getReportSet().getReport(sheet))) {
			ret.add(dc.getInstName());
		}
		return ret;
	}

	private static List<JetRptDataContainer> getDataContainers(JetObject rpt) {
		List<JetRptDataContainer> dcs = new ArrayList<JetRptDataContainer>();
		if (rpt != null) {
			ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(rpt, JetRptDataContainer.class, dcs);
		}
		return dcs;
	}

	/**
	 * What a refresh of a sheet changes: its data containers and its filter controls.
	 */
	public static List<String> getAllRefreshComponents(RptSetDirectInfo info, String sheet) {
		List<String> ret = new ArrayList<String>(getAllDataContainerNames(info, sheet));
		List<JetRptFilterControl> fcs = new ArrayList<JetRptFilterControl>();
		JetRptReport rpt = info.getReportSet().getReport(sheet);
		if (rpt != null) {
			ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(rpt, JetRptFilterControl.class, fcs);
		}
		for (JetRptFilterControl fc : fcs) {
			if (!ret.contains(fc.getInstName())) {
				ret.add(fc.getInstName());
			}
		}
		return ret;
	}

	/**
	 * The business scope of a data source: for a business view, every node of the view by
	 * qualified name and by qualified display name; a query has no view and no nodes.
	 */
	public static Scope buildBusinessScope(JetUUniverse catalog, JetRptReport rpt, String ds, String query, String bv, int dsType) {
		JBusinessLogic bl = null;
		if (dsType != DS_QUERY && bv != null && catalog != null) {
			JetUDatabase db = catalog.getDatabase(ds);
			JetUResourceEntity r = db == null ? null : db.getResourceByName(bv);
			if (r instanceof JBusinessLogic) {
				bl = (JBusinessLogic) r;
			}
		}
		Scope scope = new Scope(catalog, ds, query, bl);
		if (bl != null) {
			addNodes(scope, bl, null);
		}
		return scope;
	}

	private static void addNodes(Scope scope, BLContainer c, String dispPath) {
		BLNode[] children = c.getBLChildren();
		if (children == null) {
			return;
		}
		for (BLNode n : children) {
			String disp = dispPath == null ? n.getDisplayName() : dispPath + "." + n.getDisplayName();
			scope.addBLNode(n.getBLQualifyName(), disp, n);
			if (n instanceof BLContainer) {
				addNodes(scope, (BLContainer) n, disp);
			}
		}
	}

	/**
	 * The business scope of the data set a data container uses.
	 */
	public static Scope buildBusinessScope(JetRptDataContainer dc) {
		JetRptDataSet dataset = dc.getDataSet();
		String bv = dataset.getBlName();
		int type = bv == null || bv.length() == 0 ? DS_QUERY : 2;
		return buildBusinessScope(dataset.getCurrentUniverse(), null, dataset.getDataSourceName(), dataset.getQueryName(), bv, type);
	}

	/**
	 * The node of that qualified name (or qualified display name); an error when the scope has
	 * none.
	 */
	public static BLNode getBLNode(Scope scope, String name) {
		BLNode node = scope.getBLNodeByBLQualifyName(name);
		if (node == null) {
			node = scope.getBLNodeByQualifiedDisplayName(name);
		}
		if (node == null) {
			throw new WRException(524298, "Cannot find the bv resource " + name);
		}
		return node;
	}

	/**
	 * The node of that name in the business view of a data set; null when there is none.
	 */
	public static BLNode getBLNode(String blColumnName, JetRptDataSet dataset) {
		String bv = dataset.getBlName();
		if (blColumnName == null || bv == null || bv.length() == 0) {
			return null;
		}
		Scope scope = buildBusinessScope(dataset.getCurrentUniverse(), null, dataset.getDataSourceName(), dataset.getQueryName(), bv, 2);
		BLNode node = scope.getBLNodeByBLQualifyName(blColumnName);
		return node != null ? node : scope.getBLNodeByQualifiedDisplayName(blColumnName);
	}

	/**
	 * The SQL type of the column a node maps to, as the data source's queries declare it;
	 * VARCHAR when the node maps to no column the data source knows.
	 */
	public static int getBLNodeSQLType(JetUDatabase db, BLNode node) {
		String col = node instanceof DataElementInfo ? ((DataElementInfo) node).getRefMappingName() : null;
		if (db != null && col != null) {
			for (JetObject o : db.getChildren()) {
				if (o instanceof JetUQuery) {
					JetUQuery q = (JetUQuery) o;
					try {
						String[] names = q.getColumnNames();
						int[] types = q.getColumnTypes();
						for (int i = 0; i < names.length; i++) {
							if (col.equalsIgnoreCase(names[i])) {
								return types[i];
							}
						}
					} catch (IOException e) {
						// a query whose data file cannot be read declares nothing
					}
				}
			}
		}
		return Types.VARCHAR;
	}

	public static int getBLNodeSQLType(Scope scope, BLNode node) {
		JetUUniverse catalog = scope.getCatalog();
		return getBLNodeSQLType(catalog == null ? null : catalog.getDatabase(scope.getDataSourceName()), node);
	}

	/**
	 * The resource type the browser shows a node as.
	 */
	public static int getResourceType(BLNode node) {
		switch (node.getElementType()) {
			case BLNode.CATEGORY:
				return ResourceTypes.CATEGORY.intType();
			case BLNode.MEASURE:
				return ResourceTypes.AGGREGATION.intType();
			case BLNode.FORMULA:
				return ResourceTypes.FORMULA.intType();
			case BLNode.DETAIL:
				return ResourceTypes.GROUP.intType();
			default:
				return ResourceTypes.UNKNOWN.intType();
		}
	}

	/**
	 * Fills a field with what a node tells about the column behind it.
	 */
	public static void buildColMeta(Atom f, JetUDatabase db, BLNode node, String[] formats) {
		f.setInstName(node.getBLQualifyName());
		f.setDispName(node.getDisplayName());
		f.setResourceType(getResourceType(node));
		f.setSqlType(getBLNodeSQLType(db, node));
		if (node instanceof DataElement) {
			f.setMappingName(((DataElement) node).getRefMappingName());
		}
		if (formats != null && formats.length > 0) {
			f.setFormatPattern(formats[0]);
		}
	}

	/**
	 * The resources of the data sources a report's data containers use, for the browser: a data
	 * source node per data source, a query node per query with its columns, or the business view
	 * with its nodes. dcType 2 lists business views, any other type queries.
	 */
	public static JNode getReportResource(JetUUniverse catalog, JetRptReport report, int dcType, UserInfo user) {
		JNode root = new JNodeImpl(ResourceTypes.DATASOURCE.intType());
		List<String> seen = new ArrayList<String>();
		for (JetRptDataContainer dc : getDataContainers(report)) {
			JetRptDataSet ds = dc.getDataSet();
			if (ds == null) {
				continue;
			}
			String key = ds.getDataSourceName() + "." + ds.getQueryName() + "." + ds.getBlName();
			if (!seen.contains(key)) {
				seen.add(key);
				root.insertChild(buildResource(catalog, ds, dcType));
			}
		}
		return root;
	}

	private static JNode buildResource(JetUUniverse catalog, JetRptDataSet dset, int dcType) {
		String dsName = dset.getDataSourceName();
		String qName = dset.getQueryName();
		String bv = dset.getBlName();
		JNodeImpl dsNode = new JNodeImpl(ResourceTypes.DATASOURCE.intType(), dsName);
		dsNode.setDataSourceName(dsName);
		JetUDatabase db = catalog == null ? null : catalog.getDatabase(dsName);
		if (dcType == 2 && bv != null && bv.length() > 0) {
			JNodeImpl bvNode = new JNodeImpl(ResourceTypes.BUSINESS.intType(), bv);
			bvNode.setDataSourceName(dsName);
			bvNode.setQueryName(qName);
			bvNode.setBusinessName(bv);
			bvNode.setDataSourceType(2);
			Scope scope = buildBusinessScope(catalog, null, dsName, qName, bv, 2);
			if (scope.getBusinessLogic() != null) {
				addBLResource(bvNode, scope.getBusinessLogic(), db, dsName, qName, bv);
			}
			addFlyResource(bvNode, scope);
			dsNode.insertChild(bvNode);
		} else {
			JNodeImpl qNode = new JNodeImpl(ResourceTypes.QUERY.intType(), qName);
			qNode.setDataSourceName(dsName);
			qNode.setQueryName(qName);
			qNode.setDataSourceType(DS_QUERY);
			dsNode.insertChild(qNode);
			JetUQuery q = db == null || qName == null ? null : db.getQuery(qName);
			if (q != null) {
				try {
					String[] names = q.getColumnNames();
					int[] types = q.getColumnTypes();
					// each column under its query's key, and once more under the data source's key, where
					// TemplateKit looks up a link column whose mapping and business names are equal
					for (int i = 0; i < names.length * 2; i++) {
						int c = i % names.length;
						JNodeImpl col = new JNodeImpl(ResourceTypes.DETAIL.intType(), names[c]);
						col.setInstName(names[c]);
						col.setDispName(names[c]);
						col.setMappingName(names[c]);
						col.setSqlType(types[c]);
						col.setDataSourceName(dsName);
						col.setQueryName(qName);
						col.setDataSourceType(DS_QUERY);
						col.setAttribute(JNodeImpl.KEY, JNodeImpl.buildNodeKey(dsName, i < names.length ? qName : null, names[c], new StringBuilder()));
						(i < names.length ? qNode : dsNode).insertChild(col);
					}
				} catch (IOException e) {
					throw new WRException(458753, e);
				}
			}
			addFlyResource(qNode, buildBusinessScope(catalog, null, dsName, qName, null, DS_QUERY));
		}
		addParameters(dsNode, db, dsName);
		return dsNode;
	}

	/** the formulas and measures added on the fly to the scope's data source and query, as nodes of parent */
	private static void addFlyResource(JNodeImpl parent, Scope scope) {
		for (JetRptObject f : Scope.getFly(scope.getCatalog(), scope.getDataSourceName(), scope.getQueryName())) {
			boolean formula = f instanceof JetRptFlyFormula;
			JNodeImpl n = new JNodeImpl(formula ? ResourceTypes.FORMULA.intType() : ResourceTypes.AGGREGATION.intType(), f.getDisplayName());
			n.setInstName(f.getInstName());
			n.setDispName(f.getDisplayName());
			n.setMappingName(f.getInstName());
			if (formula) {
				n.setSqlType(getFlyFormulaInfo((JetRptFlyFormula) f, scope).getSqlType());
			} else {
				n.setSqlType(getFlyMeasureInfo((JetRptFlyMeasure) f, scope).getSqlType());
				n.setAggBasedResource(((JetRptFlyMeasure) f).getBasedFieldName());
				n.setAggFunction(propText(f, "AggFunction"));
			}
			n.setDataSourceName(parent.getDataSourceName());
			n.setQueryName(parent.getQueryName());
			n.setBusinessName(parent.getBusinessName());
			n.setDataSourceType(parent.getDataSourceType());
			n.setAttribute(JNodeImpl.KEY, JNodeImpl.buildNodeKey(parent.getDataSourceName(), parent.getQueryName(), f.getInstName(), new StringBuilder()));
			parent.insertChild(n);
		}
	}

	/** the catalog's parameters of the data source, as parameter nodes (keyed by data source and name) */
	private static void addParameters(JNodeImpl dsNode, JetUDatabase db, String dsName) {
		if (db == null) {
			return;
		}
		JNodeImpl params = new JNodeImpl(ResourceTypes.PARAMETERS.intType(), "Parameters");
		params.setDataSourceName(dsName);
		for (JetObject o : db.getChildren()) {
			if (o instanceof JetUParameter) {
				String name = ((JetUParameter) o).getName();
				String type = propText(o, "Type");
				JNodeImpl p = new JNodeImpl(ResourceTypes.PARAMETER.intType(), name);
				p.setInstName(name);
				p.setDispName(name);
				p.setMappingName(name);
				p.setSqlType(type == null ? Types.VARCHAR : MappingSQLType.mergeParamTypeToSQLType(type));
				p.setDataSourceName(dsName);
				p.setAttribute(JNodeImpl.KEY, JNodeImpl.buildNodeKey(dsName, null, name, new StringBuilder()));
				params.insertChild(p);
			}
		}
		if (params.size() > 0) {
			dsNode.insertChild(params);
		}
	}

	private static void addBLResource(JNode parent, BLContainer c, JetUDatabase db, String ds, String query, String bv) {
		BLNode[] children = c.getBLChildren();
		if (children == null) {
			return;
		}
		for (BLNode n : children) {
			JNodeImpl node = new JNodeImpl(getResourceType(n), n.getDisplayName());
			buildColMeta(node, db, n, null);
			node.setDataSourceName(ds);
			node.setQueryName(query);
			node.setBusinessName(bv);
			node.setDataSourceType(2);
			node.setAttribute(JNodeImpl.KEY, JNodeImpl.buildNodeKey(ds, query, node.getInstName(), new StringBuilder()));
			if (n instanceof BLContainer) {
				addBLResource(node, (BLContainer) n, db, ds, query, bv);
			}
			parent.insertChild(node);
		}
	}

	/**
	 * The resources a component can use: those of its data container's data source.
	 */
	public static JNode getComponentResource(JetUUniverse catalog, RptSetDirectInfo info, String sheet, String compName, UserInfo user) {
		JetRptDataContainer dc = getDataContainer(info, sheet, compName);
		JetRptDataSet ds = dc.getDataSet();
		int type = ds.getBlName() == null || ds.getBlName().length() == 0 ? DS_QUERY : 2;
		return buildResource(catalog, ds, type);
	}

	/**
	 * The resources a component uses: its data container's data source with only the fields the
	 * container's fields are bound to.
	 */
	public static JNode getComponentUsedResource(JetUUniverse catalog, RptSetDirectInfo info, String sheet, String compName, UserInfo user) {
		JetRptDataContainer dc = getDataContainer(info, sheet, compName);
		JNode all = getComponentResource(catalog, info, sheet, compName, user);
		List<String> used = new ArrayList<String>();
		collectUsedColumns(dc, used);
		prune(all, used);
		return all;
	}

	private static void collectUsedColumns(JetObject o, List<String> used) {
		for (JetObject c : o.getChildren()) {
			String col = propText(c, "ColumnName");
			if (col != null && col.length() > 0) {
				used.add(col);
			}
			collectUsedColumns(c, used);
		}
	}

	private static void prune(JNode node, List<String> used) {
		Collection<JNode> children = node.getChildren();
		if (children == null) {
			return;
		}
		for (java.util.Iterator<JNode> it = children.iterator(); it.hasNext();) {
			JNode c = it.next();
			int t = c.getType();
			if (t == ResourceTypes.DATASOURCE.intType() || t == ResourceTypes.QUERY.intType() || t == ResourceTypes.BUSINESS.intType()
					|| t == ResourceTypes.CATEGORY.intType()) {
				prune(c, used);
			} else if (!used.contains(c.getInstName()) && !(c instanceof Atom && used.contains(((Atom) c).getMappingName()))) {
				it.remove();
			}
		}
	}

	private static JetRptDataContainer getDataContainer(RptSetDirectInfo info, String sheet, String compName) {
		JetRptReport rpt = info.getReportSet().getReport(sheet);
		JetObject o = rpt == null ? null : rpt.nameToObject(compName);
		while (o != null && !(o instanceof JetRptDataContainer)) {
			o = o.getParent();
		}
		if (o == null) {
			throw new WRException(524293, "No data container of " + compName);
		}
		return (JetRptDataContainer) o;
	}

	/**
	 * What the browser needs to know about a data container: its source and the resources it
	 * uses. env holds the sheet's browse filters by container ("comp.filter"/"comp.filters");
	 * a container with one is filtered.
	 */
	@SuppressWarnings("rawtypes")
	public static DContainerInfo getDataContainerInfo(JetUUniverse catalog, RptSetDirectInfo info, String rptsetName, String sheet, String compName, UserInfo user, Map<String, Map> env) {
		JetRptDataContainer dc = getDataContainer(info, sheet, compName);
		JetRptDataSet ds = dc.getDataSet();
		DContainerInfoImpl ret = new DContainerInfoImpl(dc.getClass().getName(), dc.getInstName());
		ret.setRptSetResourceName(rptsetName);
		ret.setRptSheetInstanceName(sheet);
		ret.setDataSourceName(ds.getDataSourceName());
		ret.setQueryName(ds.getQueryName());
		ret.setBusinessName(ds.getBlName());
		ret.setDataSourceType(ds.getBlName() == null || ds.getBlName().length() == 0 ? DS_QUERY : 2);
		ret.setUsedDataResource(getComponentUsedResource(catalog, info, sheet, dc.getInstName(), user));
		ret.setIsSortable(true);
		ret.setIsFilterable(true);
		if (env != null) {
			for (String key : new String[] {"comp.filter", "comp.filters"}) {
				Map m = env.get(key);
				Object f = m == null ? null : m.get(dc.getInstName());
				if (f instanceof jet.dataengine.api.expression.IExpression) {
					ret.setFilterExpression(ExpressionKit.transIExpression((jet.dataengine.api.expression.IExpression) f, new java.util.HashMap<String, Object>()));
				}
			}
		}
		return ret;
	}

	@SuppressWarnings("rawtypes")
	public static Collection<DContainerInfo> getDataContainerInfos(JetUUniverse catalog, RptSetDirectInfo info, String rptsetName, String sheet, UserInfo user, Map<String, Map> env) {
		List<DContainerInfo> ret = new ArrayList<DContainerInfo>();
		for (String name : getAllDataContainerNames(info, sheet)) {
			// a container without a data set (e.g. a tabular cell) uses no data
			if (getDataContainer(info, sheet, name).getDataSet() == null) {
				continue;
			}
			ret.add(getDataContainerInfo(catalog, info, rptsetName, sheet, name, user, env));
		}
		return ret;
	}

	/**
	 * The security policies (row filters) the catalog defines on a data source: the resources of
	 * the data source that are policies.
	 */
	public static Collection<SecurityDef> getSecurityPolicies(JetUUniverse catalog, String ds) {
		List<SecurityDef> ret = new ArrayList<SecurityDef>();
		JetUDatabase db = catalog == null ? null : catalog.getDatabase(ds);
		if (db != null) {
			for (JetObject o : db.getChildren()) {
				if (o instanceof JetUResourceEntity && "SecurityPolicy".equals(propText(o, "ResourceKind"))) {
					SecurityDef def = new SecurityDef();
					def.setPolicyName(((JetUResourceEntity) o).getName());
					def.setPolicyDescription(propText(o, "Description"));
					ret.add(def);
				}
			}
		}
		return ret;
	}

	/**
	 * The distinct values of one column ("column" of the adapter info) of a query, straight from
	 * the data source, in the order they first come; "index" (from 1) and "num" page them.
	 */
	public static ValuesDataModel getColumnValues(StructuredEngine E, JDataService DS, WebReport wrpt, String dsName, String queryName, AdapterInfo info) {
		JetUDatabase db = wrpt.getCatalog().getDatabase(dsName);
		JetUQuery q = db == null ? null : db.getQuery(queryName);
		if (q == null) {
			throw new WRException(458753, "No query " + dsName + "." + queryName);
		}
		String column = info.getProperty("column");
		List<DbValue> distinct = new ArrayList<DbValue>();
		try {
			String[] names = q.getColumnNames();
			int col = -1;
			for (int i = 0; i < names.length; i++) {
				if (names[i].equalsIgnoreCase(column)) {
					col = i;
				}
			}
			if (col < 0) {
				throw new WRException(458753, "No column " + column + " in " + queryName);
			}
			for (DbValue[] row : q.readRows()) {
				if (!distinct.contains(row[col])) {
					distinct.add(row[col]);
				}
			}
		} catch (IOException e) {
			throw new WRException(458753, e);
		}
		int from = Math.max(parse(info.getProperty("index"), 1) - 1, 0);
		int num = parse(info.getProperty("num"), Integer.MAX_VALUE);
		List<WDbValue> values = new ArrayList<WDbValue>();
		List<Integer> idx = new ArrayList<Integer>();
		for (int i = from; i < distinct.size() && values.size() < num; i++) {
			idx.add(values.size());
			values.add(createWDbValue(distinct.get(i)));
		}
		ValuesDataModelImpl ret = new ValuesDataModelImpl();
		ret.setValues(values);
		ret.setAvailableIndexs(idx);
		return ret;
	}

	private static int parse(String s, int dft) {
		try {
			return s == null ? dft : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return dft;
		}
	}

	/**
	 * Engine levels of data changes (the data must be fetched again) have the data bit (4) set.
	 */
	public static boolean isDataLevel(int level) {
		return (level & 4) != 0;
	}

	/** the system fields, by name */
	public static KVMapDef getSystemFields(ReportInfoImpl rptInfo) {
		// keyed by the system field types that TableCreater looks up
		String[] names = EnumerationConstant.SYSTEM_FIELD_TYPE;
		long now = System.currentTimeMillis();
		KVMapDef ret = new KVMapDef();
		ret.put(names[4], rptInfo.getReportName());
		ret.put(names[6], new java.sql.Date(now).toString());
		ret.put(names[7], new Time(now).toString());
		return ret;
	}

	/**
	 * The value of a system field of the current sheet, named by its "FieldType" property (one of
	 * the system field types), else its "FieldName" property, else its instance name. The studio
	 * shows a sheet as one page: its page number and page count are 1.
	 */
	public static FieldDataResult getSystemFieldValue(String inst, WebReport wrpt, String userName) {
		JetObject o = wrpt.getJetRptSet().getCurReport().nameToObject(inst);
		String name = o == null ? inst : propText(o, "FieldType");
		if (name == null || name.length() == 0) {
			name = o == null ? null : propText(o, "FieldName");
		}
		if (name == null || name.length() == 0) {
			name = inst;
		}
		long now = System.currentTimeMillis();
		DbValue v;
		if ("Date".equalsIgnoreCase(name) || "Print Date".equalsIgnoreCase(name)) {
			v = new DbValue(new java.sql.Date(now), Types.DATE);
		} else if ("Page Number".equalsIgnoreCase(name) || "Total Pages".equalsIgnoreCase(name)) {
			v = new DbValue(Integer.valueOf(1), Types.INTEGER);
		} else if ("Time".equalsIgnoreCase(name) || "Print Time".equalsIgnoreCase(name)) {
			v = new DbValue(new Time(now), Types.TIME);
		} else if ("DateTime".equalsIgnoreCase(name)) {
			v = new DbValue(new Timestamp(now), Types.TIMESTAMP);
		} else if ("User Name".equalsIgnoreCase(name) || "UserName".equalsIgnoreCase(name)) {
			v = new DbValue(userName, Types.VARCHAR);
		} else if ("Report Name".equalsIgnoreCase(name) || "ReportName".equalsIgnoreCase(name)) {
			v = new DbValue(wrpt.getReportInfo().getReportName(), Types.VARCHAR);
		} else {
			throw new WRException(524293, "Unknown system field " + name);
		}
		FieldDataResult ret = new FieldDataResult();
		ret.setValue(createWDbValue(v));
		ret.setSqlType(v.getSqlType());
		return ret;
	}

	/**
	 * The current value of the parameter a parameter field shows (named by its "ParameterName"
	 * property, or the instance name).
	 */
	public static FieldDataResult getParamFieldValue(String inst, WebReport wrpt, Map<String, ParamDesc> paramBuf) {
		JetObject o = wrpt.getJetRptSet().getCurReport().nameToObject(inst);
		String name = o == null ? null : propText(o, "ParameterName");
		if (name == null || name.length() == 0) {
			name = inst;
		}
		ParamDesc desc = paramBuf == null ? null : paramBuf.get(name);
		if (desc == null) {
			throw new WRException(524293, "Unknown parameter " + name);
		}
		DbValue v = desc.getValue();
		FieldDataResult ret = new FieldDataResult();
		ret.setValue(createWDbValue(v));
		ret.setSqlType(v == null ? Types.VARCHAR : v.getSqlType());
		ret.setFormat(desc.getFormat());
		return ret;
	}

	/**
	 * A value in the form the browser gets.
	 */
	public static WDbValue createWDbValue(DbValue v) {
		WDbValueImpl ret = new WDbValueImpl();
		Object o = v == null ? null : v.get();
		if (o == null) {
			ret.setNull(true);
		} else if (o instanceof String) {
			ret.setString((String) o);
		} else if (o instanceof Integer) {
			ret.setInt((Integer) o);
		} else if (o instanceof Long) {
			ret.setLong((Long) o);
		} else if (o instanceof Short) {
			ret.setShort((Short) o);
		} else if (o instanceof Byte) {
			ret.setByte((Byte) o);
		} else if (o instanceof Double) {
			ret.setDouble((Double) o);
		} else if (o instanceof Float) {
			ret.setFloat((Float) o);
		} else if (o instanceof BigDecimal) {
			ret.setBigDecimal((BigDecimal) o);
		} else if (o instanceof Boolean) {
			ret.setBoolean((Boolean) o);
		} else if (o instanceof Timestamp) {
			ret.setTimestamp((Timestamp) o);
		} else if (o instanceof Time) {
			ret.setTime((Time) o);
		} else if (o instanceof java.sql.Date) {
			ret.setDate((java.sql.Date) o);
		} else if (o instanceof Date) {
			ret.setTimestamp(new Timestamp(((Date) o).getTime()));
		} else if (o instanceof byte[]) {
			ret.setBytes((byte[]) o);
		} else {
			ret.setString(String.valueOf(o));
		}
		return ret;
	}

	/**
	 * A value in the engine's form, read from its text for the column's SQL type. Null text is a
	 * null value.
	 */
	public static DbValue makeDbValue(String mapping, String value, int sqlType, int precision, int scale) {
		if (value == null) {
			return new DbValue(null, sqlType);
		}
		try {
			switch (sqlType) {
				case Types.INTEGER:
				case Types.SMALLINT:
				case Types.TINYINT:
					return new DbValue(Integer.valueOf(value.trim()), sqlType);
				case Types.BIGINT:
					return new DbValue(Long.valueOf(value.trim()), sqlType);
				case Types.FLOAT:
				case Types.DOUBLE:
				case Types.REAL:
					return new DbValue(Double.valueOf(value.trim()), sqlType);
				case Types.DECIMAL:
				case Types.NUMERIC: {
					BigDecimal bd = new BigDecimal(value.trim());
					return new DbValue(scale >= 0 ? bd.setScale(scale, BigDecimal.ROUND_HALF_UP) : bd, sqlType);
				}
				case Types.BIT:
				case Types.BOOLEAN:
					return new DbValue(Boolean.valueOf(value.trim()), sqlType);
				case Types.DATE:
					return new DbValue(java.sql.Date.valueOf(value.trim()), sqlType);
				case Types.TIME:
					return new DbValue(Time.valueOf(value.trim()), sqlType);
				case Types.TIMESTAMP:
					return new DbValue(Timestamp.valueOf(value.trim()), sqlType);
				default:
					return new DbValue(value, sqlType);
			}
		} catch (IllegalArgumentException e) {
			throw new WRException(524298, "Value " + value + " of " + mapping + " does not fit its type");
		}
	}

	public static DbValueComparer makeDbValueComparer(String column, DbValue value) {
		return new DbValueComparer(column, value);
	}

	/**
	 * The map markers of a map's data: one per record, placed where the map dictionary puts the
	 * record's first column (the location name); the other columns make the title. An "icon"
	 * column names an image in the catalog folder (VSFPath).
	 */
	public static GMapDataResult mergeGMapData(GMapDataModel data, GeoProxy gProxy, String VSFPath) {
		GMapDataResult ret = new GMapDataResult();
		List<WMetaData> metas = data.getMetaData();
		int icon = -1;
		for (int i = 0; metas != null && i < metas.size(); i++) {
			if ("icon".equalsIgnoreCase(metas.get(i).getColumnName())) {
				icon = i;
			}
		}
		List<WRecord> records = data.getData();
		for (int r = 0; records != null && r < records.size(); r++) {
			List<WDbValue> values = records.get(r).getValues();
			if (values == null || values.isEmpty()) {
				continue;
			}
			String place = text(values.get(0));
			double[] ll = place == null ? null : gProxy.getLatLng(place);
			if (ll == null) {
				continue;
			}
			float[] loc = { (float) ll[0], (float) ll[1] };
			GMapMarker m = new GMapMarker();
			m.setType("point");
			m.setInstance(place);
			m.setLocation(loc);
			StringBuilder title = new StringBuilder(place);
			for (int i = 1; i < values.size(); i++) {
				if (i == icon) {
					continue;
				}
				title.append(" ").append(text(values.get(i)));
			}
			m.setTitle(title.toString());
			if (icon >= 0 && VSFPath != null && text(values.get(icon)) != null) {
				m.setIconURL(VSFPath + "/" + text(values.get(icon)));
			}
			ret.addMarker(m);
		}
		return ret;
	}

	private static String text(WDbValue v) {
		if (v == null || v.isNull()) {
			return null;
		}
		return v instanceof WDbValueImpl && ((WDbValueImpl) v).getString() != null ? ((WDbValueImpl) v).getString() : String.valueOf(v);
	}

	/** the key on-the-fly resources of one business view are kept under */
	public static String getFlyResourceKey(String ds, String query, String bv) {
		return ds + "." + query + "." + bv;
	}

	/**
	 * A name for an on-the-fly formula or measure: not empty, and letters, digits, blanks and
	 * underscores only. What is wrong is appended to errMsg.
	 */
	public static boolean checkDynamicResouceName(String name, StringBuffer errMsg) {
		if (name == null || name.trim().length() == 0) {
			errMsg.append("The name is empty.");
			return false;
		}
		for (char c : name.toCharArray()) {
			if (!Character.isLetterOrDigit(c) && c != ' ' && c != '_') {
				errMsg.append("The name ").append(name).append(" holds the character '").append(c).append("'.");
				return false;
			}
		}
		return true;
	}

	/**
	 * An expression is taken when it is not empty, its brackets and quotes pair up, every field
	 * it names in @"..." is a node of the scope, and it does not name itself.
	 */
	public static boolean checkDynamicResourceGrammar(Scope scope, String exp, String qualifiedDisp) {
		if (exp == null || exp.trim().length() == 0) {
			return false;
		}
		int depth = 0;
		boolean quoted = false;
		for (int i = 0; i < exp.length(); i++) {
			char c = exp.charAt(i);
			if (c == '"') {
				quoted = !quoted;
			} else if (!quoted && c == '(') {
				depth++;
			} else if (!quoted && c == ')' && --depth < 0) {
				return false;
			}
		}
		if (depth != 0 || quoted) {
			return false;
		}
		for (String ref : getFieldRefs(exp)) {
			if (ref.equals(qualifiedDisp)) {
				return false;
			}
			if (scope.getBLNodeByQualifiedDisplayName(ref) == null && scope.getBLNodeByBLQualifyName(ref) == null) {
				return false;
			}
		}
		return true;
	}

	private static List<String> getFieldRefs(String exp) {
		List<String> ret = new ArrayList<String>();
		int p = exp.indexOf("@\"");
		while (p >= 0) {
			int e = exp.indexOf('"', p + 2);
			if (e < 0) {
				break;
			}
			ret.add(exp.substring(p + 2, e));
			p = exp.indexOf("@\"", e + 1);
		}
		return ret;
	}

	/**
	 * Adds an on-the-fly formula to a business scope.
	 */
	public static FlyFormulaInfo insertDynamicFormula(Scope scope, String name, String exp) {
		String bvName = scope.getBusinessLogic() == null ? null : scope.getBusinessLogic().getBLQualifyName();
		String qualify = qualify(bvName, name);
		if (scope.getBLNodeByQualifiedDisplayName(qualify) != null) {
			throw new WRException(524293, "The name " + name + " is used.");
		}
		JetRptFlyFormula f = new JetRptFlyFormula();
		f.setInstName(qualify);
		f.setDisplayName(name);
		f.getPropertyByName("Expression").setObject(exp);
		scope.addBLNode(qualify, qualify, f);
		return new FlyFormulaInfo(bvName, StructureJetEngine.getFormulaSqlType(scope, exp), qualify, name, exp);
	}

	public static FlyFormulaInfo updateDynamicFormula(Scope scope, String qualifyDispName, String name, String exp) {
		JetRptFlyFormula f = (JetRptFlyFormula) getBLNode(scope, qualifyDispName);
		f.setDisplayName(name);
		f.getPropertyByName("Expression").setObject(exp);
		return getFlyFormulaInfo(f, scope);
	}

	public static boolean deleteDynamicFormula(Scope scope, String qualifyDispName) {
		BLNode n = scope.getBLNodeByQualifiedDisplayName(qualifyDispName);
		if (!(n instanceof JetRptFlyFormula)) {
			return false;
		}
		scope.addBLNode(null, qualifyDispName, null);
		scope.addBLNode(n.getBLQualifyName(), null, null);
		return true;
	}

	/**
	 * The formula the scope holds now under f's name (a change replaces it), its expression its own
	 * or its catalog formula's.
	 */
	public static FlyFormulaInfo getFlyFormulaInfo(JetRptFlyFormula f, Scope scope) {
		String bvName = scope.getBusinessLogic() == null ? null : scope.getBusinessLogic().getBLQualifyName();
		BLNode now = scope.getBLNodeByBLQualifyName(f.getInstName());
		f = now instanceof JetRptFlyFormula ? (JetRptFlyFormula) now : f;
		String exp = propText(f, "Expression");
		if (exp == null && f.getJetUFormula() != null) {
			exp = propText(f.getJetUFormula(), "Expression");
		}
		return new FlyFormulaInfo(bvName, StructureJetEngine.getFormulaSqlType(scope, exp), f.getInstName(), ((JetRptObject) f).getDisplayName(), exp);
	}

	/**
	 * Adds an on-the-fly measure (an aggregate of a business view field) to a business scope.
	 */
	public static FlyMeasureInfo insertDynamicMeasure(Scope scope, String name, String basedName, String aggFunc) {
		String bvName = scope.getBusinessLogic() == null ? null : scope.getBusinessLogic().getBLQualifyName();
		String qualify = qualify(bvName, name);
		if (scope.getBLNodeByQualifiedDisplayName(qualify) != null) {
			throw new WRException(524293, "The name " + name + " is used.");
		}
		BLNode based = getBLNode(scope, basedName);
		JetRptFlyMeasure m = new JetRptFlyMeasure();
		m.setInstName(qualify);
		m.setDisplayName(name);
		m.getPropertyByName("BasedFieldName").setObject(based.getBLQualifyName());
		m.getPropertyByName("AggFunction").setObject(aggFunc);
		scope.addBLNode(qualify, qualify, m);
		return new FlyMeasureInfo(bvName, getBLNodeSQLType(scope, based), qualify, name, aggFunc);
	}

	public static FlyMeasureInfo updateDynamicMeasure(Scope scope, String qualifyDispName, String name, String basedName, String aggFunc) {
		JetRptFlyMeasure m = (JetRptFlyMeasure) getBLNode(scope, qualifyDispName);
		m.setDisplayName(name);
		m.getPropertyByName("BasedFieldName").setObject(getBLNode(scope, basedName).getBLQualifyName());
		m.getPropertyByName("AggFunction").setObject(aggFunc);
		return getFlyMeasureInfo(m, scope);
	}

	public static boolean deleteDynamicMeasure(Scope scope, String qualifyDispName) {
		BLNode n = scope.getBLNodeByQualifiedDisplayName(qualifyDispName);
		if (!(n instanceof JetRptFlyMeasure)) {
			return false;
		}
		scope.addBLNode(null, qualifyDispName, null);
		scope.addBLNode(n.getBLQualifyName(), null, null);
		return true;
	}

	public static FlyMeasureInfo getFlyMeasureInfo(JetRptFlyMeasure m, Scope scope) {
		String bvName = scope.getBusinessLogic() == null ? null : scope.getBusinessLogic().getBLQualifyName();
		BLNode based = scope.getBLNodeByBLQualifyName(m.getBasedFieldName());
		int sqlType = based == null ? Types.DOUBLE : getBLNodeSQLType(scope, based);
		return new FlyMeasureInfo(bvName, sqlType, m.getInstName(), ((JetRptObject) m).getDisplayName(), propText(m, "AggFunction"));
	}

	private static String qualify(String bvName, String name) {
		return bvName == null ? name : bvName + "." + name;
	}
}

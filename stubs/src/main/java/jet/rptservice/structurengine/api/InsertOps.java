// Stand-in for the report server's insert and control operations: plain replacement, see README.
package jet.rptservice.structurengine.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import chart.ChartDefinition;
import guitools.toolkit.Unit;
import jet.controls.JetObject;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptFilterControl;
import jet.report.JetRptParamForm;
import jet.report.JetRptParamLink;
import jet.report.JetRptPicture;
import jet.report.JetRptSubLinkContainer;
import jet.report.JetRptTextField;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.report.gmap.JetRptGMap;
import jet.report.gmap.JetRptGMarker;
import jet.report.navigation.JetRptNavigation;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.builder.AddDataSetActionBuilder;
import jet.reportLogic.builder.CreateChartActionBuilder;
import jet.reportLogic.builder.CreateDataSetActionBuilder;
import jet.reportLogic.builder.CreateFilterControlActionBuilder;
import jet.reportLogic.builder.CreateTabulaActionBuilder;
import jet.reportLogic.objectInfo.ConditionalFormatInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FilterControlInfo;
import jet.reportLogic.objectInfo.GMapInfo;
import jet.reportLogic.objectInfo.GMarkerInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.ParamFormInfo;
import jet.reportLogic.objectInfo.TabularInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.SComponentActionResult;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.StructureCompRst;

/**
 * The insert operations of StructureJetEngine (a chart, crosstab, map, tabular, navigation bar,
 * parameter control or form, each a new named object in "parent_container" or "comp_name" at "x"/"y" pixels;
 * a picture or media object in "comp_name"), a crosstab turned into a chart and back, the
 * rebuilding of a table, crosstab or map from its info, and the edits of conditional formats,
 * filter control columns, tabular cells and report links.
 */
class InsertOps
{
	private final StructureJetEngine E;

	InsertOps(StructureJetEngine e)
	{
		E = e;
	}

	/** the result of the operation; null when the operation is not one of these */
	List<SComponentActionResult> run(int op, JetRptReport r, Hashtable<String, Object> ps) throws JRScheduleException
	{
		switch(op)
		{
		case 95: // insert a chart of "chart_infomation" on the category/series/motion groups
			Object def = ps.get("chart_infomation");
			if(!(def instanceof ChartDefinition))
				throw new JRScheduleException("Operation 95 needs chart_infomation");
			List<?> made = new CreateChartActionBuilder((ChartDefinition)def, (GroupInfo)ps.get("chart_category_group_info"),
				(GroupInfo)ps.get("chart_series_group_info"), (GroupInfo)ps.get("chart_motion_group_info"),
				(DisplayFieldInfo)ps.get("component_title_information"), null, false).build().doAction();
			JetObject chart = (JetObject)made.get(0);
			if(ps.get("width") != null)
				chart.setPropertyValue("Width", Integer.toString(Unit.convertPixelToUnit(StructureOps.num(ps, "width", 0))));
			if(ps.get("height") != null)
				chart.setPropertyValue("Height", Integer.toString(Unit.convertPixelToUnit(StructureOps.num(ps, "height", 0))));
			useDataSet((JetRptDataContainer)chart, ps.get("bl_name"));
			return insert(r, ps, made);
		case 94: // insert a crosstab of "crosstab_infomation"
			Object ct = ps.get("crosstab_infomation");
			if(!(ct instanceof CrosstableInfo))
				throw new JRScheduleException("Operation 94 needs crosstab_infomation");
			JetRptDataContainer c = ((CrosstableInfo)ct).create();
			useDataSet(c, ps.get("bl_name"));
			return insert(r, ps, withTitle(c, ps));
		case 142: // insert a map of "object_info"
			Object mi = ps.get("object_info");
			if(!(mi instanceof GMapInfo))
				throw new JRScheduleException("Operation 142 needs object_info");
			return insert(r, ps, withTitle(map((GMapInfo)mi, ps.get("bl_name")), ps));
		case 141: // insert a tabular of "object_info" (its cells named Tabular1@TCell1...) into "comp_name" at "position_x"/"position_y"
			Object tb = ps.get("object_info");
			if(!(tb instanceof TabularInfo))
				throw new JRScheduleException("Operation 141 needs object_info");
			return place(r, ps, (JetObject)new CreateTabulaActionBuilder((TabularInfo)tb).build().doAction().get(0));
		case 131: // insert a navigation bar, a button (text field, NavItemType) per "navigation_button_order"
			JetRptNavigation nav = new JetRptNavigation();
			int[] order = ps.get("navigation_button_order") instanceof int[] ? (int[])ps.get("navigation_button_order") : new int[0];
			for(int t : order)
			{
				JetRptTextField b = new JetRptTextField();
				b.setPropertyValue("NavItemType", Integer.toString(t));
				nav.add(b);
			}
			return insert(r, ps, one(nav));
		case 129: // insert parameter controls ("field_ifno"), each after its title
			Object fs = ps.get("field_ifno");
			if(!(fs instanceof DisplayFieldInfo[]))
				throw new JRScheduleException("Operation 129 needs field_ifno");
			List<JetObject> fields = new ArrayList<JetObject>();
			for(DisplayFieldInfo i : (DisplayFieldInfo[])fs)
			{
				if(i.getTitle() != null)
					fields.add(i.getTitle().create());
				fields.add(i.create());
			}
			return insert(r, ps, fields);
		case 128: // insert a parameter form of "object_info"
			Object pf = ps.get("object_info");
			if(!(pf instanceof ParamFormInfo))
				throw new JRScheduleException("Operation 128 needs object_info");
			return insert(r, ps, one(form((ParamFormInfo)pf)));
		case 107: // conditional formats of a field or map
			JetObject cf = StructureOps.obj(r, StructureOps.str(ps, "field_name"));
			if(!(cf instanceof ConditionalFormatable))
				throw new JRScheduleException(cf.getInstName() + " takes no conditional format");
			Object infos = ps.get("condition_format_info");
			ObjectLogicFactory.getConditionalFormattingLogic().setConditionalFormatting((ConditionalFormatable)cf,
				infos instanceof ConditionalFormatInfo[] ? Arrays.asList((ConditionalFormatInfo[])infos) : new ArrayList<ConditionalFormatInfo>());
			return StructureOps.edited(cf);
		case 130: // insert a filter control of "object_info" (entries, properties, apply-to)
			if(!(ps.get("object_info") instanceof FilterControlInfo))
				throw new JRScheduleException("Operation 130 needs object_info");
			return insert(r, ps, new CreateFilterControlActionBuilder((FilterControlInfo)ps.get("object_info")).build().doAction());
		case 138: // a filter control takes "object_info" (entries, properties, apply-to)
			JetObject fc = StructureOps.obj(r, StructureOps.str(ps, "comp_name"));
			if(!(fc instanceof JetRptFilterControl) || !(ps.get("object_info") instanceof FilterControlInfo))
				throw new JRScheduleException("Operation 138 needs a filter control and object_info");
			((FilterControlInfo)ps.get("object_info")).applyTo(fc);
			return StructureOps.edited(fc);
		case 53: // merge tabular cells
			return merge(tabular(r, ps), StructureOps.names(ps, "cell_ids"));
		case 54: // split a tabular cell
			return split(tabular(r, ps), ps);
		case 135: // a report link on a field
			return link(r, ps);
		case 119: // the table "comp_name" rebuilt from "table_infomation"
			Object ti = ps.get("table_infomation");
			if(!(ti instanceof jet.reportLogic.objectInfo.TableInfo))
				throw new JRScheduleException("Operation 119 needs table_infomation");
			return rebuild(r, ps, ObjectLogicFactory.getTableLogic().createTable((jet.reportLogic.objectInfo.TableInfo)ti));
		case 120: // the crosstab "comp_name" rebuilt from "crosstab_infomation"
			Object ci = ps.get("crosstab_infomation");
			if(!(ci instanceof CrosstableInfo))
				throw new JRScheduleException("Operation 120 needs crosstab_infomation");
			return rebuild(r, ps, ((CrosstableInfo)ci).create());
		case 143: // the map "comp_name" rebuilt from its GMapInfo ("table_infomation")
			Object gi = ps.get("table_infomation");
			if(!(gi instanceof GMapInfo))
				throw new JRScheduleException("Operation 143 needs table_infomation");
			return rebuild(r, ps, map((GMapInfo)gi, ps.get("bl_name")));
		case 90: // the crosstab "comp_name" replaced by a chart of "chart_infomation" (as 95)
			Object cd = ps.get("chart_infomation");
			if(!(cd instanceof ChartDefinition))
				throw new JRScheduleException("Operation 90 needs chart_infomation");
			return replace(r, ps, jet.report.JetRptCTCrossTab.class, new CreateChartActionBuilder((ChartDefinition)cd,
				(GroupInfo)ps.get("chart_category_group_info"), (GroupInfo)ps.get("chart_series_group_info"), null,
				(DisplayFieldInfo)ps.get("component_title_information"), null, false).build().doAction());
		case 91: // the chart "comp_name" replaced by a crosstab of "crosstab_infomation" (as 94)
			Object cc = ps.get("crosstab_infomation");
			if(!(cc instanceof CrosstableInfo))
				throw new JRScheduleException("Operation 91 needs crosstab_infomation");
			return replace(r, ps, jet.report.chart.JetRptChartPlatform.class, withTitle(((CrosstableInfo)cc).create(), ps));
		case 105: // a picture of "picture_name"
			JetRptPicture pic = new JetRptPicture();
			pic.pictureName.set(StructureOps.str(ps, "picture_name"));
			return place(r, ps, pic);
		case 122: // a media object of "file_name", its type by the file's kind, with the plug-in page to get its player
			jet.report.ole.JetRptOLEObject mm = new jet.report.ole.JetRptOLEObject();
			String file = StructureOps.str(ps, "file_name");
			if(file == null || file.length() == 0)
				throw new JRScheduleException("Operation 122 needs file_name");
			mm.setPropertyValue("src", file);
			mm.setPropertyValue("Type", jet.report.ole.JetRptOLEObject.mimeType(file));
			mm.setPropertyValue("CodeBase", ps.get("plug_in_page") == null ? "" : StructureOps.str(ps, "plug_in_page"));
			return place(r, ps, mm);
		default:
			return null;
		}
	}

	/**
	 * o (taking "properties") in the container "comp_name" at "position_x"/"position_y", sized
	 * "width" by "height" (units) when given; it is inserted.
	 */
	private static List<SComponentActionResult> place(JetRptReport r, Hashtable<String, Object> ps, JetObject o) throws JRScheduleException
	{
		JetObject p = StructureOps.obj(r, StructureOps.str(ps, "comp_name"));
		if(ps.get("properties") instanceof Map)
			for(Map.Entry<?, ?> e : ((Map<?, ?>)ps.get("properties")).entrySet())
				o.setPropertyValue(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
		String[][] at = {{"position_x", "X"}, {"position_y", "Y"}, {"width", "Width"}, {"height", "Height"}};
		for(String[] k : at)
			if(ps.get(k[0]) != null)
				o.setPropertyValue(k[1], Integer.toString(StructureOps.num(ps, k[0], 0)));
		p.add(o);
		StructureJetEngine.name(r, o);
		List<SComponentActionResult> l = new ArrayList<SComponentActionResult>();
		l.add(new StructureCompRst(o.getInstName(), p.getInstName(), 3, 1, true, true, true));
		return l;
	}

	/**
	 * The component "comp_name" (a type) replaced by the objects made: the data container among
	 * them takes "properties", its place, position, size (when it has none) and data set; the
	 * others stay beside it. The old one is removed, the new ones (named anew) inserted.
	 */
	private static List<SComponentActionResult> replace(JetRptReport r, Hashtable<String, Object> ps, Class<?> type, List<?> made)
		throws JRScheduleException
	{
		JetObject o = StructureOps.obj(r, StructureOps.str(ps, "comp_name"));
		if(!type.isInstance(o) || o.getParent() == null)
			throw new JRScheduleException(o.getInstName() + " is not a " + type.getSimpleName());
		JetRptDataContainer old = (JetRptDataContainer)o;
		JetObject p = old.getParent();
		int at = p.getChildren().indexOf(old);
		p.remove(old);
		List<SComponentActionResult> l = new ArrayList<SComponentActionResult>();
		l.add(new StructureCompRst(old.getInstName(), p.getInstName(), 3, 2, true, true, true));
		for(Object m : made)
		{
			JetObject n = (JetObject)m;
			if(n instanceof JetRptDataContainer)
			{
				if(ps.get("properties") instanceof Map)
					for(Map.Entry<?, ?> e : ((Map<?, ?>)ps.get("properties")).entrySet())
						n.setPropertyValue(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
				for(String k : new String[] {"X", "Y", "position"})
					n.setPropertyValue(k, old.getPropertyText(k));
				for(String k : new String[] {"Width", "Height"})
					if(n.getPropertyText(k) == null || "0".equals(n.getPropertyText(k)))
						n.setPropertyValue(k, old.getPropertyText(k));
				if(((JetRptDataContainer)n).dataSet.getObject() == null)
					((JetRptDataContainer)n).dataSet.setObject(old.dataSet.getObject());
			}
			p.add(at++, n);
			StructureJetEngine.name(r, n);
			l.add(new StructureCompRst(n.getInstName(), p.getInstName(), 3, 1, true, true, true));
		}
		return l;
	}

	private static List<JetObject> one(JetObject o)
	{
		List<JetObject> l = new ArrayList<JetObject>();
		l.add(o);
		return l;
	}

	/** o, after its title ("component_title_information") when one is given */
	private static List<JetObject> withTitle(JetObject o, Hashtable<String, Object> ps)
	{
		List<JetObject> l = new ArrayList<JetObject>();
		if(ps.get("component_title_information") instanceof DisplayFieldInfo)
			l.add(((DisplayFieldInfo)ps.get("component_title_information")).create());
		l.add(o);
		return l;
	}

	/**
	 * The objects (the first placed at "x"/"y" pixels, all taking "properties") added to the
	 * container and named; each is inserted.
	 */
	private List<SComponentActionResult> insert(JetRptReport r, Hashtable<String, Object> ps, List<?> objs) throws JRScheduleException
	{
		String into = ps.get("parent_container") != null ? StructureOps.str(ps, "parent_container") : StructureOps.str(ps, "comp_name");
		JetObject p = StructureOps.obj(r, into);
		List<SComponentActionResult> l = new ArrayList<SComponentActionResult>();
		for(int i = 0; i < objs.size(); i++)
		{
			JetObject o = (JetObject)objs.get(i);
			if(ps.get("properties") instanceof Map)
				for(Map.Entry<?, ?> e : ((Map<?, ?>)ps.get("properties")).entrySet())
					o.setPropertyValue(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
			if(i == objs.size() - 1 && ps.get("x") != null)
				o.setPropertyValue("X", Integer.toString(Unit.convertPixelToUnit(StructureOps.num(ps, "x", 0))));
			if(i == objs.size() - 1 && ps.get("y") != null)
				o.setPropertyValue("Y", Integer.toString(Unit.convertPixelToUnit(StructureOps.num(ps, "y", 0))));
			p.add(o);
			StructureJetEngine.name(r, o);
			l.add(new StructureCompRst(o.getInstName(), p.getInstName(), 3, 1, true, true, true));
		}
		return l;
	}

	/**
	 * The data container "comp_name" replaced by n in its place: n takes its name, position, size
	 * and (when n has none) data set; the container is edited.
	 */
	private static List<SComponentActionResult> rebuild(JetRptReport r, Hashtable<String, Object> ps, JetRptDataContainer n)
		throws JRScheduleException
	{
		JetObject o = StructureOps.obj(r, StructureOps.str(ps, "comp_name"));
		if(!(o instanceof JetRptDataContainer) || o.getParent() == null)
			throw new JRScheduleException(o.getInstName() + " is not a data container");
		JetRptDataContainer old = (JetRptDataContainer)o;
		JetObject p = old.getParent();
		for(String k : new String[] {"X", "Y", "position"})
			n.setPropertyValue(k, old.getPropertyText(k));
		for(String k : new String[] {"Width", "Height"})
			if(n.getPropertyText(k) == null || "0".equals(n.getPropertyText(k)))
				n.setPropertyValue(k, old.getPropertyText(k));
		if(n.dataSet.getObject() == null)
			n.dataSet.setObject(old.dataSet.getObject());
		int at = p.getChildren().indexOf(old);
		p.remove(old);
		n.setInstName(old.getInstName());
		p.add(at, n);
		StructureJetEngine.name(r, n);
		if(n instanceof jet.report.table.JetRptNewTable)
			((jet.report.table.JetRptNewTable)n).indexCells();
		List<SComponentActionResult> l = new ArrayList<SComponentActionResult>();
		l.add(new StructureCompRst(n.getInstName(), p.getInstName(), 3, 3, true, true, true));
		return l;
	}

	/**
	 * Without a data set of its own, dc reads the report set's data set of the data source, query
	 * and business view that bl ("ds.query.bv") names; one is made when there is none.
	 */
	void useDataSet(JetRptDataContainer dc, Object bl) throws JRScheduleException
	{
		if(dc.dataSet.getObject() != null)
			return;
		String[] n = String.valueOf(bl).split("\\.", -1);
		if(n.length < 2 || n[0].length() == 0 || "null".equals(n[0]))
			throw new JRScheduleException("No data source in " + bl);
		String bv = n.length > 2 && n[2].length() > 0 && !"null".equals(n[2]) ? n[2] : null;
		JetRptReportSet rs = E.getReportSet();
		for(JetRptDataSet ds : rs.getAllDataSet())
		{
			if(n[0].equals(ds.getDataSourceName()) && n[1].equals(ds.getQueryName())
				&& (bv == null ? ds.getBlName() == null || ds.getBlName().length() == 0 : bv.equals(ds.getBlName())))
			{
				dc.dataSet.setObject(ds);
				return;
			}
		}
		String cat = E.getCatalog() == null ? null : E.getCatalog().getQualifyName();
		JetRptDataSet ds = (JetRptDataSet)new CreateDataSetActionBuilder(2, new String[] {cat, n[0], n[1], bv}).build().doAction().get(0);
		int i = 1;
		while(rs.getDataSet("DataSet" + i) != null)
			i++;
		((JetObject)ds).setInstName("DataSet" + i);
		new AddDataSetActionBuilder(rs, ds).build().doAction();
		dc.dataSet.setObject(ds);
	}

	/** a map of the info: its dictionary ("GeographicData"), a marker per level and the field each groups by */
	private JetRptGMap map(GMapInfo info, Object bl) throws JRScheduleException
	{
		JetRptGMap m = new JetRptGMap();
		info.applyTo(m);
		if(info.getProperty("GeographicData") != null)
			m.setPropertyValue("DicName", info.getProperty("GeographicData"));
		if(info.getDataSet() != null)
			m.dataSet.setObject(info.getDataSet());
		else if(bl != null)
			useDataSet(m, bl);
		JetObject at = m;
		for(GMarkerInfo k = info.getGMarkerInfo(); k != null; k = k.getSubGMarkerInfo())
		{
			JetRptDBField f = new JetRptDBField();
			f.setPropertyValue("ColumnName", k.getGroupBy() != null ? k.getGroupBy() : k.getBLGroupBy());
			m.add(f);
			JetRptGMarker g = new JetRptGMarker();
			k.applyTo(g);
			g.setPropertyValue("GroupBy", f.getPropertyText("ColumnName"));
			at.add(g);
			at = g;
		}
		return m;
	}

	/** a parameter form: per parameter its label and control, then the submit button */
	private static JetRptParamForm form(ParamFormInfo info)
	{
		JetRptParamForm f = new JetRptParamForm();
		info.applyTo(f);
		if(info.getOthers() != null && !info.getOthers().isEmpty())
		{
			f.targetOthers.set(true);
			StringBuilder b = new StringBuilder();
			for(String o : info.getOthers())
				b.append(b.length() > 0 ? "," : "").append(o);
			f.targetReports.set(b.toString());
		}
		if(info.getParamOrder() != null)
		{
			for(String p : info.getParamOrder())
			{
				DisplayFieldInfo label = new DisplayFieldInfo(null, null, info.getLabel(p) != null ? info.getLabel(p) : p, null);
				label.setFieldType(9);
				f.add(label.create());
				DisplayFieldInfo ctl = new DisplayFieldInfo(null, p, info.getLabel(p), null);
				ctl.setFieldType(DisplayFieldInfo.PARAMETER_FIELD);
				ctl.setDataSourceName(info.getDataSource(p));
				f.add(ctl.create());
			}
		}
		if(info.getSubmitButton() != null)
			f.add(info.getSubmitButton().create());
		return f;
	}

	private static JetRptTabular tabular(JetRptReport r, Hashtable<String, Object> ps) throws JRScheduleException
	{
		JetObject o = StructureOps.obj(r, StructureOps.str(ps, "comp_name"));
		if(o instanceof JetRptTabularCell)
			o = o.getParent();
		if(!(o instanceof JetRptTabular))
			throw new JRScheduleException(ps.get("comp_name") + " is not a tabular");
		return (JetRptTabular)o;
	}

	/** the cell of t named n (its instance name or id) */
	private static JetRptTabularCell cell(JetRptTabular t, String n) throws JRScheduleException
	{
		for(JetRptTabularCell c : t.getTabularCells())
			if(n.equals(c.getInstName()) || n.equals(Integer.toString(c.cellId.get())))
				return c;
		throw new JRScheduleException("No cell " + n + " in " + t.getInstName());
	}

	/**
	 * The cells become the first of them (top left): it spans their columns and rows and takes
	 * their contents; the others go.
	 */
	private static List<SComponentActionResult> merge(JetRptTabular t, String[] ids) throws JRScheduleException
	{
		if(ids.length < 2)
			throw new JRScheduleException("Merging needs two cells or more");
		List<JetRptTabularCell> cells = new ArrayList<JetRptTabularCell>();
		for(String id : ids)
			cells.add(cell(t, id));
		JetRptTabularCell keep = cells.get(0);
		int x0 = Integer.MAX_VALUE, y0 = Integer.MAX_VALUE, x1 = 0, y1 = 0;
		for(JetRptTabularCell c : cells)
		{
			x0 = Math.min(x0, c.startX.get());
			y0 = Math.min(y0, c.startY.get());
			x1 = Math.max(x1, c.startX.get() + c.colSpan.get());
			y1 = Math.max(y1, c.startY.get() + c.rowSpan.get());
			if(c.startY.get() < keep.startY.get() || c.startY.get() == keep.startY.get() && c.startX.get() < keep.startX.get())
				keep = c;
		}
		int w = 0, h = 0;
		for(JetRptTabularCell c : cells)
		{
			if(c.startY.get() == keep.startY.get())
				w += c.width.getUnit();
			if(c.startX.get() == keep.startX.get())
				h += c.height.getUnit();
		}
		for(JetRptTabularCell c : cells)
		{
			if(c == keep)
				continue;
			for(JetObject ch : new ArrayList<JetObject>(c.getChildren()))
			{
				c.remove(ch);
				keep.add(ch);
			}
			t.remove(c);
		}
		keep.startX.set(x0);
		keep.startY.set(y0);
		keep.colSpan.set(x1 - x0);
		keep.rowSpan.set(y1 - y0);
		keep.width.set(w);
		keep.height.set(h);
		return StructureOps.edited(t);
	}

	/**
	 * The cell ("cell_id") splits into one cell per column and row it spans, sized by "x_percentage"
	 * and "y_percentage" of its size; it keeps the first place and its contents.
	 */
	private List<SComponentActionResult> split(JetRptTabular t, Hashtable<String, Object> ps) throws JRScheduleException
	{
		JetRptTabularCell c = cell(t, StructureOps.str(ps, "cell_id"));
		double[] xp = ps.get("x_percentage") instanceof double[] ? (double[])ps.get("x_percentage") : new double[] {1};
		double[] yp = ps.get("y_percentage") instanceof double[] ? (double[])ps.get("y_percentage") : new double[] {1};
		int w = c.width.getUnit(), h = c.height.getUnit(), id = 0;
		for(JetRptTabularCell o : t.getTabularCells())
			id = Math.max(id, o.cellId.get());
		int at = t.getChildren().indexOf(c);
		for(int j = 0; j < yp.length; j++)
		{
			for(int i = 0; i < xp.length; i++)
			{
				JetRptTabularCell n = i == 0 && j == 0 ? c : new JetRptTabularCell();
				if(n != c)
				{
					n.cellId.set(++id);
					n.setInstName(t.getInstName() + "@TCell" + id);
					t.add(++at, n);
				}
				n.startX.set(c.startX.get() + i);
				n.startY.set(c.startY.get() + j);
				n.colSpan.set(1);
				n.rowSpan.set(1);
				n.width.set((int)Math.round(w * xp[i]));
				n.height.set((int)Math.round(h * yp[j]));
			}
		}
		return StructureOps.edited(t);
	}

	/**
	 * A report link on the field "comp_name": the report set and sheet it opens, its target
	 * component and frame, its link conditions and parameters.
	 */
	private static List<SComponentActionResult> link(JetRptReport r, Hashtable<String, Object> ps) throws JRScheduleException
	{
		JetObject o = StructureOps.obj(r, StructureOps.str(ps, "comp_name"));
		if(!(o instanceof JRObjectTemplate))
			throw new JRScheduleException(o.getInstName() + " takes no link");
		JRObjectTemplate f = (JRObjectTemplate)o;
		String set = StructureOps.str(ps, "to_report_set");
		if(set == null)
			throw new JRScheduleException("Operation 135 needs to_report_set");
		f.getLinkProperty().setLinkType(0);
		f.getLinkProperty().setReportName(JetRptField.makeRptName(set, StructureOps.str(ps, "to_report")));
		f.setPropertyValue("TargetComponent", StructureOps.str(ps, "target_component"));
		f.setPropertyValue("IsTransferStyleGroup", StructureOps.str(ps, "is_transfer_style_group"));
		if(ps.get("link_target_frame") != null)
			f.setPropertyValue("LinkURLTargetFrame", StructureOps.str(ps, "link_target_frame"));
		f.setPropertyValue("CusTargetFrame", StructureOps.str(ps, "customized_target_frame"));
		for(JetObject c : new ArrayList<JetObject>(f.getChildren()))
			if(c instanceof JetRptSubLinkContainer || c instanceof JetRptParamLink)
				f.remove(c);
		for(String k : new String[] {"sub_link_container", "parameter_link"})
			if(ps.get(k) instanceof List)
				for(Object c : (List<?>)ps.get(k))
					f.add((JetObject)c);
		return StructureOps.edited(f);
	}
}

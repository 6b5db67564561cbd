package com.mirevo.web.modules.component.service.util;

import com.mirevo.web.beans.PropertiesDef;
import com.mirevo.web.beans.Property;
import com.mirevo.web.beans.PropertyImpl;
import com.mirevo.web.beans.ResizeDef;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.modules.webreport.service.WRPTServiceContext;

import guitools.toolkit.Unit;

import java.util.Collection;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jet.reportLogic.objectInfo.MultiCompPropsParamInfo;
import jet.reportset.JetRptReport;
import jet.rptservice.api.IActionParameter;

/**
 * Builds the engine parameters of resize and property changes, alone or as sub-actions of a
 * combined action (op 125).
 */
public class BuildCombineActionParameter {
	/** engine op of a component resize */
	public static final int OP_RESIZE = 57;
	/** engine op of a property change on several components */
	public static final int OP_MULTI_PROPS = 115;

	/**
	 * The engine parameters that resize one component of a sheet as the definition says.
	 */
	public static Hashtable<String, Object> getResizeComponentParams(ResizeDef def, String compName, String rptName) {
		Hashtable<String, Object> ps = new Hashtable<String, Object>();
		ps.put("rpt_name", rptName);
		ps.put("comp_name", compName);
		put(ps, "size", def.getSize());
		put(ps, "vsize", def.getVerticalSize());
		put(ps, "osize", def.getOriginalSize());
		put(ps, "ovsize", def.getOriVerSize());
		put(ps, "increase", def.getIncrease());
		put(ps, "refer_point", def.getReferPoint());
		put(ps, "col_idx", def.getColIdx());
		put(ps, "row_idx", def.getRowIdx());
		ps.put("is_increase_container", String.valueOf(def.isIncreaseTable()));
		ps.put("is_auto_resize", String.valueOf(def.isAutoResize()));
		ps.put("is_resize_tabular", String.valueOf(def.isResizeTabular()));
		return ps;
	}

	private static void put(Hashtable<String, Object> ps, String key, String value) {
		if (value != null) {
			ps.put(key, value);
		}
	}

	public static void buildResizeComponent(ResizeDef def, String compName, List<IActionParameter> subParams, String rptName) {
		Hashtable<String, Object> ps = getResizeComponentParams(def, compName, rptName);
		ps.put("OP", OP_RESIZE);
		subParams.add(new IActionParameterImpl(OP_RESIZE, ps));
	}

	/**
	 * Resizes a table's column or row: the component, and each field the definition names as
	 * changed with it.
	 */
	public static void buildResizeTableCR(ResizeDef def, String compName, List<IActionParameter> subParams, JetRptReport rpt) {
		String rptName = rpt.getInstName();
		buildResizeComponent(def, compName, subParams, rptName);
		List<String> fields = def.getChangedFields();
		if (fields != null) {
			for (String f : fields) {
				if (f != null && !f.equals(compName)) {
					buildResizeComponent(def, f, subParams, rptName);
				}
			}
		}
	}

	/**
	 * The property changes grouped by component, in the order the properties come (a property
	 * without a component is for compName). Sizes (type 4) are given in inches, or points for a
	 * font size; a resource (type 7) is copied into the report's catalog folder for the user.
	 */
	public static Collection<MultiCompPropsParamInfo> buildOrderMultiParams(String formattedField, PropertiesDef propDef, WebReport wrpt, WRPTServiceContext ctx, String user) {
		return group(propDef, formattedField, wrpt, ctx, user).values();
	}

	/**
	 * Adds one property-change sub-action for the changes of the definition.
	 */
	public static void buildMultiProperties(PropertiesDef propDef, String rptName, List<IActionParameter> subParams, String compName, WebReport wrpt, WRPTServiceContext ctx, String user) {
		Collection<MultiCompPropsParamInfo> infos = group(propDef, compName, wrpt, ctx, user).values();
		Hashtable<String, Object> ps = new Hashtable<String, Object>();
		ps.put("rpt_name", rptName);
		ps.put("OP", OP_MULTI_PROPS);
		ps.put("is_increase_container", "false");
		ps.put("multiple_component_properties_info", infos.toArray(new MultiCompPropsParamInfo[infos.size()]));
		subParams.add(new IActionParameterImpl(OP_MULTI_PROPS, ps));
	}

	private static Map<String, MultiCompPropsParamInfo> group(PropertiesDef propDef, String compName, WebReport wrpt, WRPTServiceContext ctx, String user) {
		Map<String, MultiCompPropsParamInfo> ret = new LinkedHashMap<String, MultiCompPropsParamInfo>();
		for (Property p0 : propDef.getAllProperties()) {
			PropertyImpl prop = (PropertyImpl) p0;
			String name = prop.getName();
			String inst = prop.getComponentName() == null ? compName : prop.getComponentName();
			Object value = prop.getValue();
			if (prop.getType() == 4 && value != null) {
				if (name.indexOf("FontSize") != -1) {
					prop.setValue(TemplateKit.Point2Unit((int) prop.doubleValue()));
				} else {
					prop.setValue(Unit.convertInchToUnit(prop.doubleValue()));
				}
			}
			if (prop.getType() == 7 && value != null && ctx != null) {
				ResourceDef catDef = wrpt.getReportInfo().getCatalogResourceDef();
				ResourceKit.copyResource2CatalogFolder(ctx, catDef, user, String.valueOf(value));
			}
			MultiCompPropsParamInfo p = ret.get(inst);
			if (p == null) {
				p = new MultiCompPropsParamInfo();
				p.setCompName(inst);
				ret.put(inst, p);
			}
			if (prop.isRenderProperty()) {
				p.putRender_property(name, prop.getStringValue());
			} else {
				p.putProperty(name, prop.getStringValue());
			}
		}
		return ret;
	}
}

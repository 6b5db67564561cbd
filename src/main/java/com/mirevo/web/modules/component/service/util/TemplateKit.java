/*
 * Static helpers that build, inspect and convert report templates for the web layer. Parameter
 * descriptors become ReportParameter objects with available, current and display values, and
 * expression inputs round-trip through a JSON form. Hyperlinks on fields, pictures and charts
 * become LinkDef objects, and LinkDef can be rebuilt into sub-links and parameter links. Other
 * helpers build a detail-drill report set from a summary cell, resize pages and tables, collect
 * chart conditional colors, and group or merge parameters across linked components. The only
 * shared state is the static DCs set, which decides which ancestor counts as a data container.
 */
package com.mirevo.web.modules.component.service.util;

import chart.ChartDefinition;
import chart.ChartShowValueInfo;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.web.UserInfoImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.Atom;
import com.mirevo.web.beans.DetailDef;
import com.mirevo.web.beans.Expression;
import com.mirevo.web.beans.FieldDef;
import com.mirevo.web.beans.FilterControlDef;
import com.mirevo.web.beans.GroupParameter;
import com.mirevo.web.beans.JNodeImpl;
import com.mirevo.web.beans.JNodeImpl.ResourceMap;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.LinkAnchorDef;
import com.mirevo.web.beans.LinkConditionDef;
import com.mirevo.web.beans.LinkDef;
import com.mirevo.web.beans.OperatorMapper;
import com.mirevo.web.beans.PageDef;
import com.mirevo.web.beans.PageTypes;
import com.mirevo.web.beans.ParameterInfo;
import com.mirevo.web.beans.ParameterInfoImpl;
import com.mirevo.web.beans.ReportInfoImpl;
import com.mirevo.web.beans.ReportParameter;
import com.mirevo.web.beans.ReportParameterImpl;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.beans.ResourceTypes;
import com.mirevo.web.beans.StringArray;
import com.mirevo.web.beans.TargetDef;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.LCSetEngineImpl;
import com.mirevo.web.modules.component.service.ParamUserInputImpl;
import com.mirevo.web.modules.component.service.ParamValueDescImpl;
import com.mirevo.web.modules.component.service.ParameterEngineImpl;
import com.mirevo.web.modules.component.service.ParameterFormEngineImpl;
import com.mirevo.web.modules.component.service.StructuredEngine;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.resource.service.util.CatalogWrapper;
import com.mirevo.web.modules.resource.service.util.ReportsWrapper;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.modules.webreport.service.WRPTServiceContext;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.Pair;
import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.vfs.VFile;

import guitools.toolkit.Unit;

import java.io.File;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.convert.PropInfo;
import jet.css.JCSSException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IMultiBooleanExpression;
import jet.dataengine.api.expression.tuple.ISingleLogicExpression;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.adapter.WDbValue;
import jet.dataservice.api.adapter.chart.ConditionValueObject;
import jet.dataservice.api.adapter.chart.ConditionValueProperty;
import jet.dataservice.impl.adapter.chart.ConditionValueItemImpl;
import jet.dataservice.impl.adapter.chart.ConditionValueObjectImpl;
import jet.dataservice.impl.adapter.chart.ConditionValuePropertyImpl;
import jet.formula.ParamDesc;
import jet.formula.fArray;
import jet.ireport.conditional.ConditionalControlItem;
import jet.ireport.conditional.ConditionalControlObject;
import jet.ireport.conditional.ControlledProperty;
import jet.lc.LCObject;
import jet.lc.logic.LCLogicFactory;
import jet.parameter.UserInput;
import jet.parameter.runtime.ParameterRuntime;
import jet.report.JetLink;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptFilterControl;
import jet.report.JetRptObject;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptParamLink;
import jet.report.JetRptPicture;
import jet.report.JetRptReportBody;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubLinkContainer;
import jet.report.JetRptTextField;
import jet.report.OnScreenFilter;
import jet.report.chart.JetRptChartPlatform;
import jet.report.chart.JetRptChartShValConditionalCtrl;
import jet.report.chart.JetRptChartShValFillColorFunction;
import jet.report.chart.JetRptChartShValRangeCtrlItem;
import jet.report.chart.JetRptChartShValRangeCtrlItems;
import jet.report.chart.JetRptChartShowValueFunc;
import jet.report.gmap.JetRptGMap;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptNewTable;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.action.Action;
import jet.reportLogic.builder.AddPagePanelActionBuilder;
import jet.reportLogic.builder.ApplyCSSStyleActionBuilder;
import jet.reportLogic.builder.CreateOtherObjectActionBuilder;
import jet.reportLogic.builder.CreatePagePanelActionBuilder;
import jet.reportLogic.builder.CreateReportActionBuilder;
import jet.reportLogic.builder.CreateRptSetActionBuilder;
import jet.reportLogic.builder.EditObjectsPropertiesActionBuilder;
import jet.reportLogic.builder.InsertOtherObjectActionBuilder;
import jet.reportLogic.builder.InsertPageControllerActionBuilder;
import jet.reportLogic.builder.InsertReportActionBuilder;
import jet.reportLogic.builder.ResizeTabulaBuilder;
import jet.reportLogic.builder.UpdatePagePanelActionBuilder;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FilterControlInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.MultiCompPropsParamInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ReportSetLogic;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.ExternalEnv;
import jet.rptservice.api.IConditionControlExpander;
import jet.rptservice.api.ParameterFormEnv;
import jet.rptservice.api.ParameterFormEnvFactory;
import jet.rptservice.api.RptSetDirectInfo;
import jet.rptservice.api.RptSetInfoFactory;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.impl.ExternalBLNodeInfo;
import jet.rptservice.structurengine.api.StructureJetEngine;
import jet.rptservice.util.ParameterSortor;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.impl.DataElement;
import jet.universe.tools.UniverseTools;
import jet.util.TreeIterater;

public class TemplateKit {

	/**
	 * Suffixes that getComponentType returns for class names after ".JetRpt"; for example a class
	 * named ...JetRptCTCrossTab yields "CTCrossTab".
	 */
	public static final String TYPE_UNKNOWN = "UNKNOWN";
	public static final String TYPE_CROSSTAB = "CTCrossTab";
	public static final String TYPE_CHART = "ChartPlatform";
	public static final String TYPE_NEWTABLE="NewTable";
	public static final String TYPE_GMAP="GMap";
	
	
	/**
	 * Marker that getComponentType searches for with lastIndexOf; PREFIX_LENGTH is the number of
	 * characters skipped past it.
	 */
	private static final String TYPE_PREFIX = ".JetRpt";
	private static final int PREFIX_LENGTH = TYPE_PREFIX.length();
	
	/**
	 * Public, mutable set of component type names counted as data containers by
	 * getMatchedParentComponent and convertRptSetToLC. It is matched by the exact class-name
	 * suffix, so a subclass with a different class name does not match. Adding a name widens
	 * matching everywhere it is used.
	 */
	public static HashSet<String> DCs=new HashSet<String>();
	
	static{
		
		DCs.add(TYPE_CROSSTAB);
		DCs.add(TYPE_NEWTABLE);
		DCs.add(TYPE_CHART);
		DCs.add(TYPE_GMAP);
		
	}

	/**
	 * Derives the type from the runtime class name, not from instanceof:
	 * "jet.report.chart.JetRptChartPlatform" gives "ChartPlatform". A class name without ".JetRpt"
	 * gives TYPE_UNKNOWN. Null o throws.
	 */
	public static String getComponentType(JetRptObject o) {
		String typeName = TYPE_UNKNOWN;
		String className = o.getClass().getName();
		int p = className.lastIndexOf(TYPE_PREFIX);
		if (p != -1) {
			typeName = className.substring(p + PREFIX_LENGTH);
		}
		return typeName;
	}

	public static JetRptObject getMatchedParentComponent(JetRptObject o,
			String[] matches) {
		// A null array gives null at once instead of walking the parent chain.
		if (matches == null) {
			return null;
		}
		Set<String> set = Tools.stringArrayToSet(matches);
		return getMatchedParentComponent(o, set);
	}

	/**
	 * Walks from o itself up through getParent, so a matching o is returned unchanged. It stops
	 * with null on reaching the JetRptReport, which is never tested against matches. Every object
	 * on the way must have a JetRptObject parent; otherwise the cast or the next getComponentType
	 * call fails.
	 */
	public static JetRptObject getMatchedParentComponent(JetRptObject o,
			Set<String> matches) {
		while (true) {
			if (o instanceof JetRptReport) {
				break;
			}
			String type = getComponentType(o);
			if (matches.contains(type)) {
				return o;
			}
			o = (JetRptObject) o.getParent();
		}
		return null;
	}

	/**
	 * Wraps the scheduling exception in a WRException with a fixed code, so callers handle only
	 * WRException.
	 */
	public static RptSetDirectInfo getRptSetDirectInfo(JetRptReportSet rptset)
			throws WRException {
		RptSetDirectInfo info = null;
		try {
			info = RptSetInfoFactory.createRptSetDirectInfo(rptset);
		} catch (JRScheduleException e) {
			throw new WRException(327682, e);
		}
		return info;
	}

	/**
	 * Builds one list per sheet name, keyed by that name. A parameter used by two sheets appears
	 * in both lists as separate ParameterInfo objects.
	 */
	public static Map<String, List<ParameterInfo>> getReportParameters(
			JetUUniverse catalog, JetRptReportSet rptset) {
		Map<String, List<ParameterInfo>> map = new HashMap<String, List<ParameterInfo>>();
		String[] sheets = rptset.getAllReportsName();
		int len = sheets.length;
		for (int i = 0; i < len; i++) {
			String sheet = sheets[i];
			List<ParameterInfo> list = getParameterInfos(catalog, rptset, sheet);
			map.put(sheet, list);
		}
		return map;
	}

	/**
	 * The order of the list is whatever ReportSetLogic.getSortParameters returns for this single
	 * sheet; each name is resolved against the catalog before conversion.
	 */
	public static List<ParameterInfo> getParameterInfos(JetUUniverse catalog,
			JetRptReportSet rptset, String sheet) {
		ArrayList<ParameterInfo> list = new ArrayList<ParameterInfo>();
		List<String> sheets = new ArrayList<String>();
		sheets.add(sheet);
		ReportSetLogic rptsetLogic = ObjectLogicFactory.getReportSetLogic();
		List params = rptsetLogic.getSortParameters(rptset, sheets, true);
		// getSortParameters returns a raw List; its elements are read as parameter names.
		for (Iterator<String> it = params.iterator(); it.hasNext();) {
			String paramName = it.next();
			ParamDesc paramDesc = UniverseTools
					.getParamDesc(paramName, catalog);
			list.add(extractParameterInfo(paramDesc));
		}
		return list;
	}

	/**
	 * Copies the descriptor's settings into a new ParameterInfoImpl. The cascading settings copied
	 * first can then be overridden by the actual dependency lists from getReferedBy and
	 * getImportParams.
	 */
	public static ParameterInfo extractParameterInfo(ParamDesc p) {
		ParameterInfoImpl o = new ParameterInfoImpl(p.getName());

		o.setSqlType(ParameterInfoImpl.mapSqlType(p.getType()));

		o.setFormatPattern(p.getFormat());

		o.setPromptText(p.getPrompt());

		o.setAllowMultiple(p.isMultipleValue());

		o.setAllowAll(p.isAllowAll());

		o.setAllowTypein(p.isAllowTypeIn());

		o.setIsCascading(p.isCascading());

		o.setNextCascadingName(p.getNextLevel());

		o.setPrevCascadingName(p.getPreviousLevel());

		// If any parameter refers to this one, it is marked cascading and the first referrer
		// becomes the next level, replacing the value from getNextLevel.
		Vector<ParamDesc> refers = getReferedBy(p);
		if ((refers != null) && (refers.size() > 0)) {
			o.setIsCascading(true);
			ParamDesc nextP = refers.get(0);
			o.setNextCascadingName(nextP.getName());
		}

		// The first imported parameter replaces the previous level from getPreviousLevel; the
		// cascading flag is left as already set.
		Vector<String> imports = getImportParams(p);
		if ((imports != null) && (imports.size() > 0)) {
			String prevP = imports.get(0);
			o.setPrevCascadingName(prevP);
		}

		o.setDataSource(p.getDataSource());

		// A cascading descriptor that is not set as a parameter is flagged anonymous.
		boolean isAnonymous = ((p.isCascading()) && (!p.isSetAsParameter()));
		o.setIsAnonymous(isAnonymous);

		// The bind-column flag is true only when getBeColumn returns 4; the same test selects the
		// value paths in makeReportParameter.
		o.setBindColumn(p.getBeColumn() == 4);
		o.setBindColName(p.getColumn());

		o.setParameters(p.IsParameters());

		o.setColumn(p.isColumn());
		Vector<String> columns = p.getColumns();
		// Distinct columns are only ever switched on here, when the descriptor lists at least one
		// column.
		if ((columns != null) && (columns.size() > 0)) {
			o.setDistinctColumns(true);
		}
		return o;
	}

	/**
	 * Returns null for a null descriptor. Otherwise it fills available values, then current
	 * values, then a default date format when none is set. Every branch reads the descriptor
	 * against the given locale.
	 */
	@SuppressWarnings("unchecked")
	public static ReportParameter makeReportParameter(ParamDesc paramDesc,
			Locale locale) {
		if (paramDesc == null) {
			return null;
		}
		ParameterInfo info = extractParameterInfo(paramDesc);
		ReportParameterImpl param = new ReportParameterImpl(info);
		param.setIsAllSelected(paramDesc.isAllSelected());
		// Bound-column parameters take real values from getDisplayValues(locale) and display texts
		// from getShowValues; the two lists are matched by index.
		if (paramDesc.getBeColumn() == 4) {
			List<String> reals = paramDesc.getDisplayValues(locale);
			List<String> disps = paramDesc.getShowValues();
			int rSize = reals == null ? 0 : reals.size();
			int dSize = disps == null ? 0 : disps.size();
			// 加空值时ShowValue不加空值，此处补空值
			if (rSize > dSize) {
				// Example: five real values and four display texts; the fifth real value is
				// appended as its own display text, so both lists have five entries.
				if (disps == null) {
					disps = new ArrayList<String>();
				}
				for (int i = dSize; i < rSize; i++) {
					disps.add(reals.get(i));
				}
			}
			param.setAvailableValues(reals);
			param.setAvailableDispValues(disps);
		} else {
			// Other parameters build both lists from the descriptor's UserInput values. The typed
			// text is the display value, and the real value is the JSON form from
			// convertUserInputRealValue for expressions, or the same text otherwise.
			List<String> reals = new ArrayList<String>();
			List<String> disps = new ArrayList<String>();
			param.setAvailableValues(reals);
			param.setAvailableDispValues(disps);
			List<UserInput> us = paramDesc.getValues(locale);
			if (us != null) {
				for (UserInput u : us) {
					String disp = u.getUserInput();
					String real = convertUserInputRealValue(u);
					reals.add(real);
					disps.add(disp);
				}
			}
		}

		DbValue dbValue = paramDesc.getValue();
		// When all values are selected, no current values are added. Otherwise the value must be
		// an fArray, and each element adds one current value string and one WDbValue.
		if (paramDesc.isMultipleValue()) {
			if (!paramDesc.isAllSelected()) {
				DbValue[] values = ((fArray) dbValue).value;
				int len = values.length;
				for (int i = 0; i < len; i++) {
					String selected = null;
					WDbValue swV = DataKit.createWDbValue(values[i]);
					if (paramDesc.getBeColumn() == 4) {
						selected = paramDesc.getDisplayValue(values[i], locale);
					} else {
						// Expression inputs keep their JSON real form, so that getUserInput can
						// rebuild them later. Plain values use the descriptor's display text.
						if (values[i] instanceof UserInput) {
							UserInput us = (UserInput) values[i];
							if (us.isExpression()) {
								selected = convertUserInputRealValue(us);
							} else {
								selected = paramDesc.getDisplayValue(values[i],
										locale);
							}
						} else {
							selected = paramDesc.getDisplayValue(values[i],
									locale);
						}
					}
					param.addCurrentValue(selected);
					param.addCurrentDisplayValues(swV);
				}
			}
		} else {
			String selected = null;
			int valueType = info.getSqlType();
			// A blank date, time or timestamp value with either use-current-date flag becomes the
			// descriptor's dynamic value for the current time, before it is converted and
			// displayed.
			if((valueType==Types.DATE||valueType==Types.TIME||valueType==Types.TIMESTAMP)&&(dbValue==null||dbValue.isNull())&&
					(paramDesc.isUseCurrentDateWhenBlank()||paramDesc.isUseCurrentDate())){
				dbValue=paramDesc.getDynamicValue(System.currentTimeMillis(),locale);
			}
			WDbValue swV = DataKit.createWDbValue(dbValue);
			if (paramDesc.getBeColumn() == 4) {
				selected = paramDesc.getDisplayValue(dbValue, locale);
			} else {
				if (dbValue instanceof UserInput) {
					UserInput us = (UserInput) dbValue;
					if (us.isExpression()) {
						selected = convertUserInputRealValue(us);
					} else {
						selected = paramDesc.getDisplayValue(dbValue, locale);
					}
				} else {
					selected = paramDesc.getDisplayValue(dbValue, locale);
				}
			}
			param.addCurrentValue(selected);
			param.addCurrentDisplayValues(swV);
		}
		
		//时间类型参数未设置格式时使用缺省格式
		int sqlType = info.getSqlType();
		// The default pattern is used only when the user's format is null or blank.
		if(sqlType==Types.DATE||sqlType==Types.TIME||sqlType==Types.TIMESTAMP){
			String userFormat=info.getFormatPattern();
			if(userFormat==null||userFormat.trim().length()==0){
				userFormat=getDefaultDateFormat(sqlType,locale);
				param.setFormatPattern(userFormat);
			}
		}
		
		//值为空且设置了使用当前时间时，取当前时间
		if((sqlType==Types.DATE||sqlType==Types.TIME||sqlType==Types.TIMESTAMP)&&(dbValue==null||dbValue.isNull())&&
				(paramDesc.isUseCurrentDateWhenBlank()||paramDesc.isUseCurrentDate())){
			dbValue=paramDesc.getDynamicValue(System.currentTimeMillis(),locale);
			String selected = paramDesc.getDisplayValue(dbValue, locale);
			param.addCurrentValue(selected);
		}
		return param;
	}
	
	/**
	 * Plain input is returned as its text. An expression becomes a JSON object holding the
	 * expression under JRS_PARAM_EXP and, if set, the selected date formatted with
	 * JRS_PARAM_EXP_SDATE_FORMAT; getUserInput parses that form back.
	 */
	public static final String convertUserInputRealValue(UserInput us) {
		String ustr = us.getUserInput();
		String ret = ustr;
		if (us.isExpression()) {
			JSONObject jo = new JSONObject();
			jo.put(ParameterEngineImpl.JRS_PARAM_EXP, ustr);
			Date sdate = us.getSelectedDate();
			if (sdate != null) {
				SimpleDateFormat sfd = new SimpleDateFormat(
						ParameterEngineImpl.JRS_PARAM_EXP_SDATE_FORMAT);
				jo.put(ParameterEngineImpl.JRS_PARAM_EXP_SDATE,
						sfd.format(sdate));
			}
			ret = jo.toString();
		}
		return ret;
	}
	
	/**
	 * Reverses convertUserInputRealValue. Text that does not parse as JSON becomes a plain,
	 * non-expression input holding the original string.
	 */
	public static UserInput getUserInput(String val) {
		ParamUserInputImpl ret = new ParamUserInputImpl();
		JSONObject jo = null;
		try {
			jo = new JSONObject(val);
		} catch (Throwable e) {
			ret.setExpression(false);
			ret.setUserInput(val);
			return ret;
		}
		String exp = jo.optString(ParameterEngineImpl.JRS_PARAM_EXP);
		// A value under the expression key makes an expression input; a selected date that cannot
		// be parsed with the shared format is stored as null instead of failing.
		if (exp != null) {
			ret = new ParamUserInputImpl();
			ret.setExpression(true);
			ret.setUserInput(exp);
			String sDate = jo
					.optString(ParameterEngineImpl.JRS_PARAM_EXP_SDATE);
			if (sDate != null) {
				SimpleDateFormat df = new SimpleDateFormat(
						ParameterEngineImpl.JRS_PARAM_EXP_SDATE_FORMAT);
				try {
					ret.setSelectedDate(df.parse(sDate));
				} catch (ParseException e) {
					ret.setSelectedDate(null);
				}
			}
			return ret;
		}
		// Parsed JSON without an expression value keeps the whole original string as the input
		// text.
		ret.setUserInput(val);
		return ret;
	}

	/**
	 * A null array gives an empty description with no time baseline. Otherwise every string is
	 * converted by getUserInput, and all of them share one baseline taken from the current time.
	 */
	public static ParamValueDescImpl getParamValueDesc(String[] vals) {
		if (vals == null) {
			return new ParamValueDescImpl();
		}
		List<UserInput> us = new ArrayList<UserInput>();
		for (String val : vals) {
			UserInput u = getUserInput(val);
			us.add(u);
		}
		Date now = new Date();
		Timestamp bsLine = new Timestamp(now.getTime());
		ParamValueDescImpl pv = new ParamValueDescImpl();
		pv.setUserInputValue(us);
		pv.setTimeBaseLine(bsLine);
		return pv;
	}
	
	
	/**
	 * Returns the locale's built-in pattern: LONG date for DATE, MEDIUM time for TIME, and LONG
	 * date with MEDIUM time for TIMESTAMP. Any other type gives an empty string. The casts require
	 * the locale's DateFormat to be a SimpleDateFormat.
	 */
	public static String getDefaultDateFormat(int dateType,Locale locale){
		SimpleDateFormat sdf=null;
		String format="";
		switch(dateType){
			case Types.DATE:
				sdf=(SimpleDateFormat)DateFormat.getDateInstance(DateFormat.LONG,locale);
				DateFormatSymbols symbols=sdf.getDateFormatSymbols();
				symbols.setZoneStrings(new String[0][0]);
				sdf.setDateFormatSymbols(symbols);
				sdf.setTimeZone(TimeZone.getDefault());
				format=sdf.toPattern();
				break;
			case Types.TIME:
				sdf=(SimpleDateFormat)DateFormat.getTimeInstance(DateFormat.MEDIUM,locale);
				format=sdf.toPattern();
				break;
			case Types.TIMESTAMP:
				sdf=(SimpleDateFormat)DateFormat.getDateTimeInstance(DateFormat.LONG,DateFormat.MEDIUM,locale);
				sdf.setTimeZone(TimeZone.getDefault());
				format=sdf.toPattern();
			default:	
		}
		return format;
	}
	
	/**
	 * The set takes the resource's display name and description, and its path as instance name.
	 * Only the first sheet name is turned into a report, so the definition must list at least one
	 * sheet.
	 */
	public static JetRptReportSet createJetRptReportSet(ResourceDef rptDef,JetUUniverse catalog){
		//1、创建JetRptReportSet
		CreateRptSetActionBuilder builder=new CreateRptSetActionBuilder(rptDef.getDisplayName(), rptDef.getDescription(), catalog, null);
		JetRptReportSet rptset=(JetRptReportSet)builder.build().doAction().get(0);
		rptset.setInstName(rptDef.getPath());
		String sheetName=rptDef.getReportSheets().get(0);
		//2、创建JetRptReport
		JetRptReport report=createJetRptReport(sheetName);
		report.setReportset(rptset);
		new InsertReportActionBuilder(rptset, report).build().doAction();
		return rptset;
		
	}
	
	/**
	 * The page panel is added before the page controller objects are inserted, because the insert
	 * action is given that page. Both controllers are inserted at index cSize, the current end of
	 * the report body.
	 */
	public static JetRptReport createJetRptReport(String sheetName){
		//1、创建JetRptReport
		CreateReportActionBuilder builder=new CreateReportActionBuilder(sheetName, null);
		JetRptReport report=(JetRptReport)builder.build().doAction().get(0);
		report.setInstName(sheetName);
		//2、创建JetRptPagePanel
		JetRptPagePanel page=createJetRptPagePanel();
		new AddPagePanelActionBuilder(report, page).build().doAction();
		//3、创建并插入分页控制对象
		Object pS=createOtherObject(16);
		Object pE=createOtherObject(17);
		JetRptReportBody rptBody=report.getRptBody();
		int cSize=rptBody.getChildren().size();
		new InsertPageControllerActionBuilder(report, page, rptBody, pS, pE,cSize,cSize).build().doAction();
		return report;
	}
	
	/**
	 * Returns the first object of the create action's result, cast to a page panel.
	 */
	public static JetRptPagePanel createJetRptPagePanel(){
		CreatePagePanelActionBuilder builder=new CreatePagePanelActionBuilder(true, true);
		return (JetRptPagePanel)builder.build().doAction().get(0);
	}
	
	/**
	 * Returns the first object the create action produces for the given type code.
	 */
	public static Object createOtherObject(int type){
		CreateOtherObjectActionBuilder builder=new CreateOtherObjectActionBuilder(type);
		return builder.build().doAction().get(0);
	}
	
	/**
	 * Only fields, pictures and charts are handled, so o must be one of these. Fields and pictures
	 * read link, target and sub-link data from their properties; database fields also record the
	 * BL column, and crosstab aggregate fields the aggregate function. Charts read link and target
	 * from properties named by axis. Target, custom target and default linked component are
	 * applied last.
	 */
	public static LinkDef getLinkDef(ReportInfoImpl srcRptInfo,JetRptObject o,VFile catDir,int... axis) throws WRException{
		LinkDef def=null;
		JetLink jLink=null;
		String desComp=null;
		int target=-1;
		String customizedTarget=null;
		List<JetRptSubLinkContainer> lnkContainers=null;
		List<JetRptParamLink> lnkParams=null;
		if(o instanceof JetRptField){
			JetRptField fd=(JetRptField)o;
			jLink=fd.getLinkProperty();
			desComp=fd.getDefaultTargetCompInst();
			target=fd.linkURLTargetFrame.intValue();
			customizedTarget=fd.cusTargetFrame.get();
			lnkContainers=fd.getSubLinkContainers();
			lnkParams=fd.getParameterLinks();
			def=getLinkDef(srcRptInfo,o,jLink,catDir,lnkContainers,lnkParams);
			if(o instanceof JetRptDBField){
				JetRptDBField field=(JetRptDBField)o;
				if(field instanceof JetRptCTAggField){
					JetRptCTAggInfo aggInfo=((JetRptCTAggField)field).getAggInfo();
					def.setBlColumnName(aggInfo.blColumnName.get());
					def.setFunc(aggInfo.aggFunc.get());
				}else{
					def.setBlColumnName(field.blColumnName.get());
				}
			}
		}else if(o instanceof JetRptPicture){
			JetRptPicture pc=(JetRptPicture)o;
			jLink=pc.getLinkProperty();
			desComp=pc.getDefaultTargetCompInst();
			target=pc.linkURLTargetFrame.intValue();
			customizedTarget=pc.cusTargetFrame.get();
			lnkContainers=pc.getSubLinkContainers();
			lnkParams=pc.getParameterLinks();
			def=getLinkDef(srcRptInfo,o,jLink,catDir,lnkContainers,lnkParams);
		}else if(o instanceof JetRptChartPlatform){
			// The optional axis picks the chart property pair: 1 uses the X hyperlink, 2 the Z
			// hyperlink, and anything else, or no argument, the main hyperlink.
			int Axis=0;
			if(axis!=null&&axis.length>0){
				Axis=axis[0];
			}
			String linkPropName,targPropName;
			switch (Axis){
				case 1:
					linkPropName="XHyperLink";
					targPropName	="XHyperLinkTarget";
					break;
				case 2:
					linkPropName="ZHyperLink";
					targPropName	="ZHyperLinkTarget";
					break;
				default:
					linkPropName="HyperLink";
					targPropName	="HyperLinkTarget";
					break;
			}
			// Charts have no default target component; the empty string becomes null below.
			desComp="";
			JetRptChartPlatform cp=(JetRptChartPlatform)o;
			String targStr=cp.getProperty(targPropName).getValue().toString();
			// Target names map to codes, compared case-insensitively: _blank 0, _parent 1, _self
			// 2, _top 3, empty 4. Any other name gives 5 and is kept as the custom target frame.
			if("_self".equalsIgnoreCase(targStr)){
				target=2;
			}else if("_blank".equalsIgnoreCase(targStr)){
				target=0;
			}else if("_top".equalsIgnoreCase(targStr)){
				target=3;
			}else if("_parent".equalsIgnoreCase(targStr)){
				target=1;
			}else if("".equalsIgnoreCase(targStr)){
				target=4;
			}else{
				target=5;
				customizedTarget=targStr;
			}
			
			def=getChartHyperLinkDef(srcRptInfo,o,cp.getProperty(linkPropName).getValue().toString());
			
			def.setChartAxis(Axis);
		}
		def.setTarget(target);
		def.setCustomizedTarget(customizedTarget);
		// A default component that is blank after trimming is stored as null.
		desComp=desComp.trim().length()>0?desComp:null;
		def.setDefaultLinkedComponent(desComp);
		return def;
	}
	
	private static LinkDef getLinkDef(ReportInfoImpl srcRptInfo,JetRptObject o,JetLink jlink,VFile catDir,List<JetRptSubLinkContainer> lnkContainers,List<JetRptParamLink> lnkParams) throws WRException{
		// The def always names the source object and, when one exists, its enclosing data
		// container, even if the link turns out to be empty.
		LinkDef def=new LinkDef(o.getInstName());
		JetRptObject dcComp=getMatchedParentComponent(o, DCs);
		if(dcComp!=null){
			def.setSrcDataContainer(dcComp.getInstName());
		}
		//为了以防加入子连接和参数连接而没有加主连接
		if(jlink==null||jlink.isEmpty()){
			return def;
		}
		
		JetRptDataSet dataset=null;
		String mainDS=null;
		String mainQuery=null;
		// Without an enclosing data container, the main data source and query stay null and are
		// passed as null to every ResourceMap lookup below.
		if(dcComp!=null){
			dataset=((JetRptDataContainer)dcComp).getDataSet();
			mainDS=dataset.getDataSourceName();
			mainQuery=dataset.getQueryName();
		}
		
		int linkType=jlink.getLinkType();
		switch(jlink.getLinkType()){
			// URL-style links, types 1 and 3, copy the prefix, BL column, column and suffix
			// unchanged. Type 2 and any unknown type throw UnsupportedOperationException.
			case 1:
				def.setType(1);
				def.setPrefix(jlink.getURLPrefix());
				def.setQName(jlink.getBLColumnName());
				def.setMName(jlink.getColumnName());
				def.setSuffix(jlink.getURLPostfix());
				break;
			case 2:
				throw new UnsupportedOperationException("JetLink.LINK_TYPE_"+linkType);
			case 3:
				def.setType(3);
				def.setPrefix(jlink.getURLPrefix());
				def.setQName(jlink.getBLColumnName());
				def.setMName(jlink.getColumnName());
				def.setSuffix(jlink.getURLPostfix());
				break;
			case 0:
				// Report links split the stored name into report-set path and sheet. The def
				// becomes type 4 when the set name ends in ".wls", otherwise type 0.
				String rptName=jlink.getReportName();
				String names[]=JetRptField.parseRptName(rptName);
				String desRptset=names[0];
				String desRptsheet=names[1];
				String catalogName=srcRptInfo.getCatalogName();
				def.setType(desRptset.endsWith(".wls")?4:0);
				ResourceDef desDef=new ResourceDef(desRptset, -1, false);
				// A bare file name is taken to sit in the catalog's folder. The file next to the
				// source report's real path is used when it exists on disk; otherwise the resource
				// path in the catalog folder is used.
				if(desRptset.indexOf("/")==-1){//虚拟同名目录
					String resPath=FileUtil.getFilePath(catalogName);
					def.setLinkedReportName(resPath+desRptset);
					ResourceDef srcDef=srcRptInfo.getReportsResourceDef();
					String srcRealPath=srcDef.getRealPath();
					String desRealPath=FileUtil.getFilePath(srcRealPath);
					String rptSetFullPath=desRealPath+desRptset;
					File f=new File(rptSetFullPath);
					if(f.exists()){
						desDef.setPath(rptSetFullPath);
						desDef.setIsRealPath(true);
						desDef.setRealPath(rptSetFullPath);
					}else{
						desDef.setPath(resPath+desRptset);
						desDef.setIsRealPath(false);
					}
				}else{
					def.setLinkedReportName(desRptset);
				}
				def.setLinkedSheetName(desRptsheet);
				def.setLinkedCatalogName(catalogName);
				def.setLinkReportDef(desDef);
				
				// With a catalog directory the linked report is opened through createLinkRptInfo;
				// otherwise through createReportInfo with the source's owner and catalog. The
				// "rptWrap" object attached to the result supplies the linked report set needed to
				// find target containers.
				ReportInfoImpl desRptInfo=null;
				if(catDir!=null){
					desRptInfo=ResourceKit.createLinkRptInfo(desDef, srcRptInfo, catDir);
				}else{
					desRptInfo=ResourceKit.createReportInfo(srcRptInfo.getOwner(), desDef, srcRptInfo.getCatalogResourceDef());
				}
				
				ReportsWrapper rptWrap=(ReportsWrapper)desRptInfo.getAttachedObject("rptWrap");
				JetRptReportSet lnkedRptSet=rptWrap.rptset;
				
				ResourceMap srcMap=srcRptInfo.getResourceMap();
				ResourceMap desMap=desRptInfo.getResourceMap();
				
				// Conditions and parameter expressions pair atoms from the linked report's
				// resource map, on the left, with atoms from the source map, on the right.
				List<LinkConditionDef> condis=buildLinkConditions(mainDS, mainQuery, srcMap, desMap, lnkContainers, lnkedRptSet);
				def.setLinkedConditions(condis);
				Expression params=buildLinkParametersExpression(mainDS, mainQuery, srcMap, desMap, lnkParams, lnkedRptSet,o);
				def.setParameterExpression(params);
				
				//释放catalog对象
				CatalogWrapper catWrap=(CatalogWrapper)desRptInfo.getAttachedObject("catWrap");
				// The linked catalog is freed only after both builders above have run.
				if(catWrap!=null){
					catWrap.catalog.free();
				}
				
				break;
			default:
				throw new UnsupportedOperationException("JetLink.LINK_TYPE_"+linkType);
		}
		return def;
	}
	
	/**
	 * An empty hyperlink yields a bare def carrying only the source container. Text that
	 * LinkDef.parseJson cannot read as JSON is kept whole as a type 1 URL prefix.
	 */
	private static LinkDef getChartHyperLinkDef(ReportInfoImpl srcRptInfo,JetRptObject o,String hyperLink) throws WRException{
		LinkDef def=null;
		if(hyperLink==null||hyperLink.trim().length()==0){
			def=new LinkDef(o.getInstName());
			JetRptObject dcComp=getMatchedParentComponent(o, DCs);
			if(dcComp!=null){
				def.setSrcDataContainer(dcComp.getInstName());
			}
			return def;
		}
		// JSON of type 0 gets its linked report resolved like field links: a name without "/" is
		// placed in the source report's folder, and the real file is preferred when it exists.
		try{
			def =LinkDef.parseJson(hyperLink);
			if(def.getType()==0){
				String desResRptName=def.getLinkedReportName();
				String desResCatName=def.getLinkedCatalogName();
				ResourceDef desDef=null;
				if(desResRptName.indexOf("/")==-1){//虚拟同名目录
					ResourceDef srcDef=srcRptInfo.getReportsResourceDef();
					String srcRealPath=srcDef.getRealPath();
					String srcResPath=srcDef.getPath();
					String desRealPath=FileUtil.getFilePath(srcRealPath);
					String desResPath=FileUtil.getFilePath(srcResPath);
					// For bare names the catalog name is also prefixed with the source report's
					// resource folder.
					desResCatName=desResPath+desResCatName;
					def.setLinkedCatalogName(desResCatName);
					String rptSetFullPath=desRealPath+desResRptName;
					File f=new File(rptSetFullPath);
					if(f.exists()){
						desDef=new ResourceDef(rptSetFullPath, -1, true);
					}else{
						desDef=new ResourceDef(desResPath+desResRptName, -1, false);
					}
				}else{
					desDef=new ResourceDef(desResRptName, -1, false);
				}
				def.setLinkReportDef(desDef);
				String desRptName=def.getLinkedReportName();
				// A linked name ending in "wls" switches the def to type 4.
				if(desRptName!=null&&def.getLinkedReportName().endsWith(("wls"))){
					def.setType(4);
				}
			}
			
		}catch(JSONException e){
			def=new LinkDef(o.getInstName());
			def.setType(1);
			def.setPrefix(hyperLink);
		}
		return def;
	}
	
	/**
	 * Lists (BL column, mapping name) pairs for a component's sub-link conditions and parameter
	 * links; for parameter links, A carries the linked side's column. Charts supply only their
	 * main link here, so they never add pairs. An empty or missing main link gives an empty list.
	 */
	public static List<Pair> getLinkColumnNames(JetRptObject o,ResourceMap srcMap){
		ArrayList<Pair> list=new ArrayList<Pair>();
		JetLink jLink=null;
		List<JetRptSubLinkContainer> lnkContainers=null;
		List<JetRptParamLink> lnkParams=null;
		if(o instanceof JetRptField){
			JetRptField fd=(JetRptField)o;
			jLink=fd.getLinkProperty();
			lnkContainers=fd.getSubLinkContainers();
			lnkParams=fd.getParameterLinks();
		}else if(o instanceof JetRptPicture){
			JetRptPicture pc=(JetRptPicture)o;
			jLink=pc.getLinkProperty();
			lnkContainers=pc.getSubLinkContainers();
			lnkParams=pc.getParameterLinks();
		}else if(o instanceof JetRptChartPlatform){
			JetRptChartPlatform cp=(JetRptChartPlatform)o;
			jLink=(JetLink)cp.getLinkProperty();
		}
		
		//为了以防加入子连接和参数连接而没有加主连接
		if(jLink==null||jLink.isEmpty()){
			return list;
		}
		
		JetRptObject dcComp=getMatchedParentComponent(o, DCs);
		JetRptDataSet dataset=null;
		String mainDS=null;
		String mainQuery=null;
		if(dcComp!=null){
			dataset=((JetRptDataContainer)dcComp).getDataSet();
			mainDS=dataset.getDataSourceName();
			mainQuery=dataset.getQueryName();
		}
		if(lnkContainers!=null){
			for(Iterator<JetRptSubLinkContainer> it=lnkContainers.iterator();it.hasNext();){
				JetRptSubLinkContainer con=it.next();
				List<JetRptSubLink> condis=con.getSubLinks();
				if(condis!=null){
					for(Iterator<JetRptSubLink> it1=condis.iterator();it1.hasNext();){
						JetRptSubLink lnk=it1.next();
						String qName=lnk.blMainColumn.get();
						String mName=lnk.mainColumn.get();
						// A blank mapping name is filled from the source map using the container's
						// data source and query. It stays blank when no atom is found.
						if(mName==null||mName.trim().length()==0){
							Atom l=srcMap.get(mainDS, mainQuery, qName);
							if(l!=null){
								mName=l.getMappingName();
							}
						}
						Pair np=new Pair(qName, mName);
						list.add(np);
					}
				}
			}
		}
		if(lnkParams!=null){
			for(Iterator<JetRptParamLink> it=lnkParams.iterator();it.hasNext();){
				JetRptParamLink lnk=it.next();
				String qName=lnk.blMainColumn.get();
				String mName=lnk.mainColumn.get();
				// A parameter link with no BL column but a mapping that starts with "[" refers to
				// a crosstab value; its instance name is found through the crosstab anchors. This
				// branch needs o to be a JetRptField.
				if((qName==null||qName.trim().length()==0)&&mName!=null&&mName.startsWith("[")) {
					JetRptField field=(JetRptField)o;
					qName=getCrosstabLinkInstByValue(field, mName);
				}
				if(mName==null||mName.trim().length()==0){
					Atom l=srcMap.get(mainDS, mainQuery, qName);
					if(l!=null){
						mName=l.getMappingName();
					}
				}
				Pair np=new Pair(qName, mName);
				// A holds the linked side's BL column, or its plain column when that is blank.
				String blSubColumn=lnk.blSubColumn.get();
				if(blSubColumn==null||blSubColumn.trim().length()==0){
					blSubColumn=lnk.subColumn.get();
				}
				np.A=blSubColumn;
				list.add(np);
			}
		}
		return list;
	}
	
	/**
	 * Reads the same pairs back from a LinkDef. Each child of a condition or parameter expression
	 * must be a binary expression whose second operand is the main-side atom; for parameters, the
	 * first operand's instance name goes to A.
	 */
	public static List<Pair> getLinkColumnNames(LinkDef def){
		ArrayList<Pair> list=new ArrayList<Pair>();
		Collection<LinkConditionDef> condDefs=def.getLinkedContditions();
		for(Iterator<LinkConditionDef> it=condDefs.iterator();it.hasNext();){
			LinkConditionDef cond=it.next();
			Expression cExp=cond.getConditionExpression();
			List<Expression> exps=cExp.getExpressions();
			int size=exps==null?0:exps.size();
			for(int i=0;i<size;i++){
				Expression e=exps.get(i);
				List<Expression> atoms=e.getExpressions();
				Atom rigt=atoms.get(1).getAtom();
				Pair np=new Pair(rigt.getInstName(), rigt.getMappingName());
				list.add(np);
			}
		}
		Expression pExp=def.getParameterExpression();
		if(pExp!=null){
			List<Expression> exps=pExp.getExpressions();
			int size=exps==null?0:exps.size();
			for(int i=0;i<size;i++){
				Expression e=exps.get(i);
				List<Expression> atoms=e.getExpressions();
				Atom left=atoms.get(0).getAtom();
				Atom right=atoms.get(1).getAtom();
				Pair np=new Pair(right.getInstName(), right.getMappingName());
				np.A=left.getInstName();
				list.add(np);
			}
		}
		return list;
	}
	
	/**
	 * Rebuilds one sub-link container per link condition, with the same target component names and
	 * the sub-links decoded from its condition expression. Null conditions give an empty list.
	 */
	public static List<JetRptSubLinkContainer> buildLinkSubLinkContainers(LinkDef def){
		ArrayList<JetRptSubLinkContainer> list=new ArrayList<JetRptSubLinkContainer>();
		Collection<LinkConditionDef> condis=def.getLinkedContditions();
		if(condis==null){
			return list;
		}
		for(Iterator<LinkConditionDef> it=condis.iterator();it.hasNext();){
			JetRptSubLinkContainer lnkCon=new JetRptSubLinkContainer();
			LinkConditionDef cond=it.next();
			Collection<String> desComps=cond.getLinkedComponentNames();
			for(Iterator<String> it1=desComps.iterator();it1.hasNext();){
				String desComp=it1.next();
				lnkCon.addTargetComponetInstName(desComp);
			}
			List<JetRptSubLink> exps=buildLinkSubLinks(cond.getConditionExpression());
			for(Iterator<JetRptSubLink> it2=exps.iterator();it2.hasNext();){
				JetRptSubLink lnk=it2.next();
				lnkCon.add(lnk);
			}
			list.add(lnkCon);
		}
		return list;
	}
	
	/**
	 * Inverse of buildLinkConditionsExpression: the left atom fills the linked-side columns and
	 * the right atom the main-side ones. The main mapping comes from the condRef saved at build
	 * time when it is non-blank, so the original mapping text comes back; otherwise the atom's
	 * mapping name is used.
	 */
	public static List<JetRptSubLink> buildLinkSubLinks(Expression condisExp){
		ArrayList<JetRptSubLink> list=new ArrayList<JetRptSubLink>();
		if(condisExp==null){
			return list;
		}
		List<Expression> condis=condisExp.getExpressions();
		int size=condis!=null?condis.size():0;
		for(int i=0;i<size;i++){
			JetRptSubLink subLink=new JetRptSubLink();
			subLink.setEditable();
			Expression exp=condis.get(i);
			List<Expression> exps=exp.getExpressions();
			// Stored operator names are turned back into the operator form JetRptSubLink keeps,
			// through OperatorMapper.
			String op=OperatorMapper.getOpByName(exp.getOP());
			Atom left=exps.get(0).getAtom();
			Atom righ=exps.get(1).getAtom();
			subLink.operator.set(op);
			subLink.blSubColumn.set(left.getInstName());//subCol
			subLink.subColumn.set(left.getMappingName());
			subLink.blMainColumn.set(righ.getInstName());//mainCol
			
			String condRef=righ.getCondRef();
			if(condRef!=null&&condRef.trim().length()!=0){
				subLink.mainColumn.set(righ.getCondRef());
			}else{
				subLink.mainColumn.set(righ.getMappingName());
			}
			list.add(subLink);
		}
		return list;
	}
	
	/**
	 * Same decoding for parameter links. The main BL column is always the right atom's instance
	 * name, and the main mapping prefers condRef over the mapping name.
	 */
	public static List<JetRptParamLink> buildLinkParameters(Expression paramsExp){
		ArrayList<JetRptParamLink> list=new ArrayList<JetRptParamLink>();
		if(paramsExp==null){
			return list;
		}
		List<Expression> condis=paramsExp.getExpressions();
		int size=condis!=null?condis.size():0;
		for(int i=0;i<size;i++){
			JetRptParamLink pamLink=new JetRptParamLink();
			pamLink.setEditable();
			Expression exp=condis.get(i);
			List<Expression> exps=exp.getExpressions();
			String op=OperatorMapper.getOpByName(exp.getOP());
			Atom left=exps.get(0).getAtom();
			Atom righ=exps.get(1).getAtom();
			pamLink.operator.set(op);
			pamLink.blSubColumn.set(left.getInstName());//subCol
			pamLink.subColumn.set(left.getMappingName());
			
			String condRef=righ.getCondRef();
			if(condRef!=null&&condRef.trim().length()>0){
				pamLink.blMainColumn.set(righ.getInstName());//mainCol
				pamLink.mainColumn.set(righ.getCondRef());
			}else{
				pamLink.blMainColumn.set(righ.getInstName());//mainCol
				pamLink.mainColumn.set(righ.getMappingName());
			}
			list.add(pamLink);
		}
		return list;
	}
	
	/**
	 * Returns null, not an empty list, when there are no containers. Each container's first target
	 * component decides the linked data source and query used for all its conditions, so every
	 * container needs at least one target that exists in the linked report set.
	 */
	private static List<LinkConditionDef> buildLinkConditions(String mainDS,String mainQuery,ResourceMap src,ResourceMap des,List<JetRptSubLinkContainer> lnkContainers,JetRptReportSet lnkedRptSet){
		ArrayList<LinkConditionDef> list=null;
		if(lnkContainers==null||lnkContainers.isEmpty()){
			return list;
		}
		list=new ArrayList<LinkConditionDef>();
		for(Iterator<JetRptSubLinkContainer> it=lnkContainers.iterator();it.hasNext();){
			LinkConditionDef def=new LinkConditionDef();
			JetRptSubLinkContainer lnkCon=it.next();
			Vector<String> desComps=lnkCon.targetCompInst.get();
			for(Iterator<String> it1=desComps.iterator();it1.hasNext();){
				String desComp=it1.next();
				def.addLinkedComponentName(desComp);
			}
			String lnkedDC=desComps.get(0);
			JetRptDataContainer DC=(JetRptDataContainer)lnkedRptSet.nameToObject(lnkedDC);
			JetRptDataSet lnkDS=DC.getDataSet();
			String subDS=lnkDS.getDataSourceName();
			String subQuery=lnkDS.getQueryName();
			
			List<JetRptSubLink> lnkCondis=lnkCon.getSubLinks();
			Expression exp=buildLinkConditionsExpression(mainDS, mainQuery, subDS, subQuery, src, des, lnkCondis);
			def.setConditionExpression(exp);
			list.add(def);
		}
		return list.isEmpty()?null:list;
	}
	
	/**
	 * ANDs one binary condition per sub-link; null for none. The left atom is looked up in the
	 * linked map by the linked data source, query and BL column.
	 */
	private static Expression buildLinkConditionsExpression(String mainDS,String mainQuery,String subDS,String subQuery,
			ResourceMap src,ResourceMap des,List<JetRptSubLink> lnkCondis){
		Expression exp=null;
		if(lnkCondis==null||lnkCondis.isEmpty()){
			return exp;
		}
		exp=new Expression("AND");
		for(Iterator<JetRptSubLink> it1=lnkCondis.iterator();it1.hasNext();){
			JetRptSubLink condi=it1.next();
			String op=OperatorMapper.getNameByOp(condi.getOperator());
			Atom left=des.get(subDS, subQuery, condi.blSubColumn.get());
			Atom righ=null;
			String mainColumn=condi.mainColumn.get();
			String blMainColumn=condi.blMainColumn.get();
			// When the mapping equals the BL column, ignoring case, the right atom is looked up
			// without a query, at data-source level; otherwise within the main query.
			if(mainColumn!=null&&mainColumn.equalsIgnoreCase(blMainColumn)){
				righ=src.get(mainDS, null, blMainColumn);
			}else{
				righ=src.get(mainDS, mainQuery, blMainColumn);
			}
			// The original mapping text is kept as condRef so buildLinkSubLinks can restore it.
			righ.setCondRef(condi.mainColumn.get());
			
			exp.addExpression(
					new Expression(op).addExpression(
							new Expression(left)).addExpression(new Expression(righ)));
		}
		return exp;
	}
	
	private static Expression buildLinkParametersExpression(String mainDS,String mainQuery,ResourceMap src,ResourceMap des,
			List<JetRptParamLink> lnkParams,JetRptReportSet lnkedRptSet,JetRptObject target){
		Expression exp=null;
		
		if(lnkParams==null||lnkParams.isEmpty()){
			return exp;
		}
		
		// Parameters are looked up in the linked report set's universe. Each name must resolve to
		// a JetUParameter whose parent database names the linked data source.
		JetUUniverse unv=lnkedRptSet.getUniverse();
		exp=new Expression("AND");
		for(Iterator<JetRptParamLink> it=lnkParams.iterator();it.hasNext();){
			
			JetRptParamLink param=it.next();
			String op=OperatorMapper.getNameByOp(param.getOperator());
			
			String blSubColumn=param.blSubColumn.get();
			
			if(blSubColumn==null||blSubColumn.trim().length()==0){
				blSubColumn=param.subColumn.get();
			}
			
			JetUResourceEntity en=unv.getAnyResourceByName(blSubColumn);
			JetUDatabase ud=(JetUDatabase)((JetUParameter)en).getParent();
			String subDS=ud.name.get();
			
			// Linked-side parameter atoms are looked up without a query.
			Atom left=des.get(subDS, null, blSubColumn);
			
			String mainColumn=param.mainColumn.get();
			String blMainColumn=param.blMainColumn.get();
			
			Atom righ=null;
			// The right atom comes from the crosstab anchor instance when the mapping starts with
			// "[", keeping the mapping as condRef. A mapping equal to the BL column gives a lookup
			// without a query. Any other mapping, or a null mapping, gives a lookup within the
			// main query.
			if(mainColumn!=null){								
				if(mainColumn.startsWith("[")){
					//Mapping为[子项]时按交叉表值查找实例名
					JetRptField field=(JetRptField)target;
					String inst=getCrosstabLinkInstByValue(field,mainColumn);
					righ=src.get(mainDS, mainQuery, inst);
					righ.setCondRef(mainColumn);				
				}else{
					if(mainColumn.equalsIgnoreCase(blMainColumn)){
						righ=src.get(mainDS, null, blMainColumn);
					}else{
						righ=src.get(mainDS, mainQuery, blMainColumn);
					}
				}	
			}else{
				righ=src.get(mainDS, mainQuery, blMainColumn);
			}				
				
			exp.addExpression(
					new Expression(op).addExpression(
							new Expression(left)).addExpression(new Expression(righ)));
		}
		return exp;
	}	
	
	
	//交叉表对效
	public static LinkAnchorDef getCrosstabLinkAnchorDef(JetRptField field){
		List<String> anchors=ObjectLogicFactory.getCrosstabLogic().getAvailableRscListForLink(field,true);
		LinkAnchorDef def=new LinkAnchorDef();
		for(int i=0,size=anchors.size();i<size;i+=2){
			String inst=anchors.get(i);
			String value=anchors.get(i+1);//bl name
			def.addInst(inst);
			def.addValue(value);
		}
		return def;
	}
	
	//交叉表对效,根据 bl name 判断实例名
	private static String getCrosstabLinkInstByValue(JetRptField field , String value){
		LinkAnchorDef def=TemplateKit.getCrosstabLinkAnchorDef(field);
		List<String> values=def.getValues();
		List<String> insts=def.getInsts();
		int size=values==null?0:values.size();
		for(int i=0;i<size;i++){
			if(values.get(i).equalsIgnoreCase(value)){
				return insts.get(i);
			}
		}
		return null;
	}
	
	/**
	 * Builds a detail-drill definition from a target's prefs, parameters and conditions. The prefs
	 * may give chartType, showValue and relyAxisY2; the last is parsed as a boolean and is false
	 * when absent. The data container is the chart itself, or else the enclosing one, and it
	 * supplies the source and query used for every atom lookup.
	 */
	public static DetailDef getDetailDef(ReportInfoImpl srcRptInfo,JetRptObject o,TargetDef def) throws WRException{

		ResourceMap srcMap=srcRptInfo.getResourceMap();
		DetailDef ret = new DetailDef(o.getInstName());
		String chartType=null;
		String showValue=null;
		boolean isRelyAxisY2=false;
		KVMapDef prefs=def.getPrefs();
		if(prefs!=null){
			chartType=(String)prefs.get("chartType");
			showValue=(String)prefs.get("showValue");
			String tm=(String)prefs.get("relyAxisY2");
			isRelyAxisY2=tm!=null?Boolean.parseBoolean(tm):false;
		}
		ret.setPrefs(prefs);
		ret.setParameters(def.getParameters());
		ret.setConditions(def.getConditions());

		Collection<String> detailFields=null;
		
		
		JetRptDataContainer dcComp=null;
		if(o instanceof JetRptChartPlatform){
			dcComp=(JetRptDataContainer)o;
		}else{
			dcComp=(JetRptDataContainer)getMatchedParentComponent(o, DCs);
		}
		JetRptDataSet dataset=dcComp.getDataSet();
		String datasource=dataset.getDataSourceName();
		String query=dataset.getQueryName();
		
		if(o instanceof JetRptChartPlatform){
			// For charts, detail fields and aggregate data are filled only when a chart type is
			// given and the show-value atom is an aggregation.
			if(chartType!=null){
				Atom atom=srcMap.get(datasource, query, showValue);

				if(atom.getResourceType()==ResourceTypes.AGGREGATION.intType()){
					ChartDefinition chart=((JetRptChartPlatform)o).getChartDefinition();
					detailFields=chart.getShowValueGotoDetailFields(chartType, showValue, isRelyAxisY2);
					ret.setBlColumnName(atom.getInstName());
					ret.setBaseOn(atom.getAggBasedResouce());
					ret.setFunc(atom.getAggFunction());
				}
			}
		}else{
			JetRptDBField field=(JetRptDBField)o;
			// For fields, the DetailFields property holds a JSON string array of field names;
			// invalid JSON becomes a WRException.
			String tmp=(String)field.getPropertyByName("DetailFields").getNormalObject();
			if(tmp!=null&&tmp.trim().length()>0){
				try{
					StringArray sa=StringArray.parse(tmp);
					detailFields=sa.getStringList();
				}catch(JSONException e){
					throw new WRException(196610, e);
				}
			}
			// Crosstab aggregate fields take column, base and function from their aggregate info.
			// Other fields get base and function only when their column's atom is an aggregation.
			if(field instanceof JetRptCTAggField){
				JetRptCTAggInfo aggInfo=((JetRptCTAggField)field).getAggInfo();
				ret.setBlColumnName(aggInfo.blColumnName.get());
				ret.setBaseOn(aggInfo.getBasedField());
				ret.setFunc(aggInfo.aggFunc.get());
			}else{
				String blColumn=field.blColumnName.get();
				Atom atom=srcMap.get(datasource, query, blColumn);
				if(atom.getResourceType()==ResourceTypes.AGGREGATION.intType()){
					ret.setBaseOn(atom.getAggBasedResouce());
					ret.setFunc(atom.getAggFunction());
				}
				ret.setBlColumnName(blColumn);
			}
		}
		
		// Without detail fields the definition is returned with no FieldDefs.
		if(detailFields==null||detailFields.isEmpty()){
			return ret;
		}
		
		if(ret!=null){
			// Each detail field name is resolved to its atom in the same data source and query.
			for(Iterator<String> it=detailFields.iterator();it.hasNext();){
				String field=it.next();
				Atom atom=srcMap.get(datasource, query, field);
				FieldDef fieldDef=new FieldDef();
				fieldDef.setField(atom);
				ret.addFieldDef(fieldDef);
			}
		}
		return ret;
	}
	
	/**
	 * Returns instance names in the collection's order; null or empty input gives an empty array.
	 */
	public static StringArray getFieldNames(Collection<FieldDef> col){
		StringArray sa=new StringArray();
		if(col==null||col.size()==0){
			return sa;
		}
		for(Iterator<FieldDef> it=col.iterator();it.hasNext();){
			FieldDef def=it.next();
			sa.addString(def.getField().getInstName());
		}
		return sa;
	}
	
	/**
	 * Finds the drilled component in the old report set by name and works out its summary column:
	 * a chart's showValue pref, a crosstab aggregate's BL column, or a database field's BL column.
	 * Any other component type is rejected with a WRException. The summary pair holds the instance
	 * name and the display name, which falls back to the instance name.
	 */
	public static JetRptReportSet createDetailReportSet(JetUUniverse catalog,JetRptReportSet oldRptset,
			DetailDef detDef,ResourceMap srcMap) throws WRException{
		//1、获取汇总字段
		String compName=detDef.getFieldInstName();
		JetRptObject obj=(JetRptObject)oldRptset.nameToObject(compName);
		JetRptDataContainer oldDC=(JetRptDataContainer)getMatchedParentComponent(obj, DCs);
		String sumColumn=null;
		if(obj instanceof JetRptChartPlatform){
			// Charts need prefs on the detail definition; the showValue entry names the summary
			// column.
			sumColumn=(String)detDef.getPrefs().get("showValue");
		}else if(obj instanceof JetRptDBField){
			JetRptDBField o=(JetRptDBField)obj;
			if(o instanceof JetRptCTAggField){
				sumColumn=((JetRptCTAggField)o).getAggInfo().blColumnName.get();
			}else{
				sumColumn=o.blColumnName.get();
			}
		}else{
			throw new WRException(524301,"Unsupported component "+compName);
		}
		
		JetRptDataContainer dcComp=null;
		if(obj instanceof JetRptChartPlatform){
			dcComp=(JetRptDataContainer)obj;
		}else{
			dcComp=(JetRptDataContainer)getMatchedParentComponent(obj, DCs);
		}
		JetRptDataSet dataset=dcComp.getDataSet();
		String datasource=dataset.getDataSourceName();
		String query=dataset.getQueryName();
		Atom o=srcMap.get(datasource, query, sumColumn);
		Pair sumField=new Pair();
		sumField.L=o.getInstName();
		sumField.R=o.getDispName();
		if(sumField.R==null||sumField.R.trim().length()==0){
			sumField.R=sumField.L;
		}
		
		//2、获取详细字段
		Collection<FieldDef> fields=detDef.getFieldDefs();
		//3、获取分组参数
		Map<String, Object> groupValues=detDef.getConditions();
		//4.获取样式信息
		
		String style=ObjectLogicFactory.getViewLogic().getCSSFileName(oldDC);
		
		//5、创建Detail报表集,返回
		JetRptReportSet newRptset=createDetailReportSet(catalog, oldRptset,
				oldDC, sumField, fields, groupValues,style);
		return newRptset;
	}
	
	/**
	 * Loads the "DetailTable.wls" template from the temporary path and uses its current report. It
	 * copies the dataset, page size and style from the old report, sets the title, and inserts a
	 * detail table. The template must contain objects named "Label" and "Tabular2@TCell1".
	 */
	private static JetRptReportSet createDetailReportSet(JetUUniverse catalog,JetRptReportSet oldRptset,
			JetRptDataContainer oldDC,Pair sumField,Collection<FieldDef> fields,Map<String, Object> groupValues,String style) throws WRException{
		//1、复制模板返回JetRptReportSet
		WRPTServiceContext ctx=WRPTServiceContext.getInstance();
		String tempPath=ctx.getTemporaryPath();
		String detailRptPath=tempPath+"DetailTable.wls";
	
		ResourceDef rptDef=new ResourceDef(detailRptPath, -1, true);
		ReportsWrapper rptWrap=ResourceKit.getJetRptReportSet(new UserInfoImpl("JReport_System_User"), rptDef, catalog);
		JetRptReportSet newrptset=rptWrap.rptset;
		JetRptReport newrpt=newrptset.getCurReport();//默认新生成的报表集中只有一张报表
		newrpt.getRptBody();
		
		//2、把老的报表集中使用的DataSet复制到新的报表集中
		JetRptDataSet oldDataset=(JetRptDataSet)ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(oldDC);		
		// The copied dataset has no additional mapping names, so createDetailTable can add exactly
		// the detail columns.
		JetRptDataSet newDataset=createDetailDataSet(oldDataset);
		
		newrptset.addDataSet(newDataset);
		
		//3、把老的报表单模板信息（纸张大小、尺寸等）复制到新的报表中
		JetRptReport oldrpt=oldRptset.getCurReport();
		KVMapDef kvMap=getReportTemplateName(oldrpt);
		PageDef oldPageDef=buildPageDef(oldrpt,kvMap);
		changePageSize(newrpt,oldPageDef);
		
		//4、设置模板标题信息
		String titleText=buildDetailReportTitle(sumField.R,groupValues);
		// The template's "Label" object receives the built title through the property-edit action.
		JetRptTextField titleField=(JetRptTextField)newrpt.nameToObject("Label");
		Vector<JetObject> titles=new Vector<JetObject>();
		titles.add(titleField);
		Hashtable<String, String> titleProps=new Hashtable<String, String>();
		titleProps.put("Text", titleText);
		try {
			new EditObjectsPropertiesActionBuilder(newrpt, titles, titleProps, new Hashtable<JetObject, Vector<String>>()).build().doAction();
		} catch (Exception e) {
			throw new WRException(327682, e);
		} 

		//5、更新样式信息
		applyCSSStyle(newrpt, (String)kvMap.get("style"));
		
		//6、Detail Columns
		List<Pair> columns=createDetailColumns(catalog,newDataset,sumField.L,fields);
		
		//7、Detail Table
		if(columns.size()>0){
			JetRptNewTable table=createDetailTable(newDataset,columns);
			JetRptTabularCell cell=(JetRptTabularCell)newrpt.nameToObject("Tabular2@TCell1");
			Vector<JetObject> tables=new Vector<JetObject>();
			tables.add(table);
			try {
				new InsertOtherObjectActionBuilder(newrpt, cell, tables, 0, 0, 0, false, false, false).build().doAction();
				// The table gets the CSS file of the old data container; the report itself got the
				// old template's style above.
				new ApplyCSSStyleActionBuilder(newrpt, tables, style, false).build().doAction();
			} catch (JCSSException e) {
				throw new WRException(327685, e);
			} catch (Exception e) {
				throw new WRException(327682, e);
			}
		}		
		
		// The new set takes the old set's full file name, so it is addressed like the original
		// report.
		newrptset.setFullFileName(oldRptset.getFullFileName());
		
		return newrptset;
	}
	
	/**
	 * Explicit field definitions become (instance, display name) pairs with the SQL type, as a
	 * string, in A. Without them, every column in the summary column's business-logic category is
	 * used, except group-by or global formulas. Only element types 4 and 7 are kept. A summary
	 * column outside a category is rejected.
	 */
	private static List<Pair> createDetailColumns(JetUUniverse catalog,JetRptDataSet dataset,String blColumn,Collection<FieldDef> fields) throws WRException{
		List<Pair> list=new ArrayList<Pair>();
		if(fields!=null&&fields.size()>0){
			for(Iterator<FieldDef> it=fields.iterator();it.hasNext();){
				FieldDef fDef=it.next();
				Atom f=fDef.getField();
				Pair p=new Pair(f.getInstName(),f.getDispName());
				p.A=Integer.toString(f.getSqlType());
				list.add(p);
			}
			return list;
		}
		
		String dsName=dataset.getDataSourceName();
		JBusinessLogic bl=ObjectLogicFactory.getDataSetLogic().getBusinessView(catalog, dsName, dataset.getQueryName());  
			
		BLNode blNode=bl.get(blColumn);
		BLContainer parent=blNode.getBLParent();
		if(!(parent instanceof CategoryInfo)){
			throw new WRException(524301,"No detail fields");
		}
		
		JetUDatabase db=catalog.getDatabase(dsName);
		BLNode[] nodes=((CategoryInfo)parent).getBLChildren();
		for(int i=0,len=nodes.length;i<len;i++){
			BLNode node=nodes[i];
			String mappName=null;
			// Category children must be fly formulas or data elements; any other node type fails
			// the cast.
			if(node instanceof JetRptFlyFormula){
				mappName=((JetRptFlyFormula)node).getRefMappingName();
			}else{
				mappName=((DataElement)node).getRefMappingName();
			}
			JetUResourceEntity e=db.getResourceByName(mappName);
			if(e!=null&&e instanceof JetUFormula){
				boolean groupBy=((JetUFormula)e).isGroupBy();
				boolean global=((JetUFormula)e).getRptFormula().isGlobal();
				if(groupBy||global){
					continue;
				}
			}
			int type=node.getElementType();
			if(type==4||type==7){
				Pair p=new Pair();
				p.L=node.getBLQualifyName();
				String dName=node.getDisplayName();
				// The display name falls back to the qualified name when null or empty.
				p.R=dName==null||dName.length()==0?p.L:dName;
				Atom f=new JNodeImpl(ResourceTypes.UNKNOWN.intType());
				// The SQL type is read from column metadata that DataKit builds into a temporary
				// node.
				DataKit.buildColMeta(f, db, node, new String[0]);
				p.A=Integer.toString(f.getSqlType());
				list.add(p);
			}
		}
		
		return list;
	}
	

	/**
	 * Report-set names without "/" are resolved in the catalog's folder. Each set is loaded for
	 * the engine's user and all are combined by createReportsetWithSubs. Failures creating the
	 * parameter-form environment become WRException.
	 */
	public static ParameterFormEngineImpl createParameterEngine(String[] rptsetNames, WebReport wrpt,
			EngineEnv E, JDataService DS) throws WRException {
		UserInfoImpl userInfo = new UserInfoImpl(E.getUserName());
		JetUUniverse catalog = wrpt.getCatalog();
		CatalogKey catID = wrpt.getCatalogID();
		String catPath = catID.getPath();
		List<JetRptReportSet> sets = new ArrayList<JetRptReportSet>();
		for (int i = 0, len = rptsetNames.length; i < len; i++) {
			String resPath = rptsetNames[i];
			if (rptsetNames[i].indexOf("/") == -1) {
				resPath = FileUtil.getFilePath(catPath) + resPath;
			}
			ResourceDef rptDef = new ResourceDef(resPath, -1, false);
			JetRptReportSet r = ResourceKit.getJetRptReportSet(userInfo, rptDef, catalog).rptset;
			sets.add(r);
		}
		JetRptReportSet rptset = ReportTools.createReportsetWithSubs(catalog, sets);
		List<String> openSheets = new ArrayList<String>();
		for(String rptName:rptset.getAllReportsName()){
			JetRptReport rpt=rptset.getReport(rptName);
			if(rpt.getStatus()==0)
				openSheets.add(rptName);
		}
		ParameterFormEnv paramEnv = null;
		try{
			paramEnv = ParameterFormEnvFactory.createParameterFormEnv(catalog, rptset, E, DS, catID);
		}catch(Exception e){
			throw new WRException(393217,e);
		}
		return new ParameterFormEngineImpl(paramEnv, E.getLocale());
	}

	/**
	 * Creates an empty dataset of the same class through its no-argument constructor and copies
	 * the properties. It then deletes the copied additional mapping names.
	 */
	private static JetRptDataSet createDetailDataSet(JetRptDataSet dataset) throws WRException{
		JetRptDataSet newDataset;
		try {
			newDataset = (JetRptDataSet)dataset.getClass().newInstance();
		} catch (Exception e) {
			throw new WRException(1, e);
		} 
		JetRptDataSet.copyProperties(newDataset, dataset);
		Iterator<String> it=newDataset.getAdditionalNames().iterator();
		while(it.hasNext()){
			newDataset.deleteAdditionalMappingName(it.next());
		}
		return newDataset;
	}
	
	/**
	 * Example: summary "Sales" and groupValues {"jrd_order": ["Region"], "Region": "East"} give "
	 * Detail Table - Sales group by Region (East)". Without "jrd_order" the map's key order is
	 * used. The last ", " is cut off. Values must be strings.
	 */
	private static String buildDetailReportTitle(String sumColumn,Map<String,Object> groupValues){
		StringBuilder buf=new StringBuilder(" Detail Table - ");
		buf.append(sumColumn);
		String[] names=null;
		if(groupValues.containsKey("jrd_order")){
			names=StringArray.parse((JSONArray)(groupValues.get("jrd_order"))).getStringArray();
		}else{
			names=groupValues.keySet().toArray(new String[groupValues.size()]);
		}
		if(names==null||names.length==0){
			return buf.toString();
		}
		// A single blank group name counts as no grouping, so no group clause is added.
		if(names.length==1&&names[0].trim().length()==0){
			return buf.toString();
		}
		buf.append(" group by ");
		for(String name:names){
			String value=(String)groupValues.get(name);
			buf.append(name).append(" (").append(value).append("), ");
		}
		return buf.substring(0,buf.length()-2);
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static JetRptNewTable createDetailTable(JetRptDataSet dataset,List<Pair> columns){
		HeaderInfo headerInfo = new HeaderInfo(new Vector());
		FooterInfo footerInfo = new FooterInfo(new Vector());
		Vector<DisplayFieldInfo> dispInfos = new Vector<DisplayFieldInfo>();
		
		for (Iterator<Pair> it=columns.iterator();it.hasNext();){
			Pair p=it.next();
			String column = p.L;
			String dispName = p.R;
			dataset.addAdditionalMappingName(column);
			DisplayFieldInfo field = new DisplayFieldInfo(column,"",dispName, headerInfo);
			String mapping=dataset.getRefMappingName(column);
			String dsName=dataset.getDataSourceName();
			JetUDatabase db=dataset.getCurrentUniverse().getDatabase(dsName);
			JetUResourceEntity en=db.getResourceByName(mapping);
			int sqlType=-1;
			try{
				// A missing or non-numeric type string leaves sqlType at -1 and is passed on
				// unchanged.
				sqlType=Integer.parseInt(p.A);
			}catch(Exception e){}
			if(StringUtil.isNumber(sqlType)){
				field.setProperty("HorizontalAlignment", "Right");
			}
			PropInfo pF=en.getPropertyValue("Format");
			String format="";
			if(pF!=null&&pF.getValue()!=null){
				format=pF.getValue().toString();
			}
			if(format.trim().length()==0){
				format=StringUtil.getDefaultFormatPattern(sqlType);
			}
			field.setProperty("Format", format);
			
			dispInfos.add(field);
		}
		
		Vector<Object> children=new Vector<Object>();
		
		TableInfo tableInfo = new TableInfo(dataset, null,children);
		tableInfo.addHeaderInfo(headerInfo);
		tableInfo.addFooterInfo(footerInfo);
		tableInfo.setInheritDataSet(false);
		DetailInfo detInfo = new DetailInfo(dispInfos, false, false, false);
		children.add(detInfo);
		JetRptNewTable table=ObjectLogicFactory.getTableLogic().createTable(tableInfo);
		table.nameToProperty("position").set("static");
		return table;
	}
	
	/**
	 * Applies the style to the whole report; CSS failures become a WRException with a fixed code.
	 */
	private static void applyCSSStyle(JetRptReport rpt,String style) throws WRException{
		try {
			Vector<JetObject> objs=new Vector<JetObject>();
			objs.add(rpt);
			new ApplyCSSStyleActionBuilder(rpt, objs, style, false).build().doAction();
		} catch (JCSSException e) {
			throw new WRException(327685, e);
		}
	}
	
	/**
	 * Collects every hidden component (its Invisible property is true) and records Invisible and
	 * Suppressed as false for it, so that applying the list shows it again. Branches under charts,
	 * tables, crosstabs and maps are skipped, so only the container itself is listed.
	 */
	public static List<MultiCompPropsParamInfo> getAllHiddenComponentProperties(JetRptReport rpt){
		List<MultiCompPropsParamInfo> mParams = new ArrayList<MultiCompPropsParamInfo>();
		
		TreeIterater rptTree = new TreeIterater(rpt, true, false);
		Object obj = rpt;
		// obj starts as rpt only so the loop is entered; the loop ends when next() returns null.
		while(obj != null){
			obj = rptTree.next();
			if(obj == null){
				break;
			}
			JetRptObject jetObj = (JetRptObject)obj;
			// The Invisible property must hold a Boolean; a null value would fail on unboxing.
			if((Boolean)jetObj.nameToProperty("Invisible").getValue()){
				MultiCompPropsParamInfo mParam = new MultiCompPropsParamInfo();
				mParam.setCompName(jetObj.getInstName());
				mParam.putProperty("Invisible", "false");
				mParam.putProperty("Suppressed", "false");
				mParams.add(mParam);
			}
			// The branch is skipped after the container itself is checked, so it can still be
			// listed while its inner parts are not.
			if(obj instanceof JetRptChartPlatform ||
				obj instanceof JetRptNewTable ||
				obj instanceof JetRptCTCrossTab ||
				obj instanceof JetRptGMap){
				rptTree.skipBranch();
			}
		}
		return mParams;
		
	}
	
	/**
	 * 提取模板公共部分
	 */
	public static JetRptReportSet getDocumentTag(JetRptReportSet src,JetUUniverse universe) throws WRException{
		List<JetRptPagePanel[]> pList=getPagePanels(src.getCurReport());
		// Index 1 of getPagePanels holds the content panels; a report without any is rejected.
		if(pList.get(1).length==0){
			throw new WRException(16711681);
		}
		JetRptReportSet rptSet=ObjectLogicFactory.getReportSetLogic().createReportSet(universe);
		JetRptReport report= ObjectLogicFactory.getReportSetLogic().createReport();
		ObjectLogicFactory.getReportSetLogic().addReport(rptSet,report);
		// The new report's page panels are replaced with the source's front, content and back
		// groups; an empty action result counts as failure.
		UpdatePagePanelActionBuilder builder=new UpdatePagePanelActionBuilder(report,pList);
		Action act=builder.build();
		Vector result=act.doAction();
		if(result==null||result.size()==0){
			throw new WRException(16711681);
		}
		//提取对效模板，仍需要保持对效信息
		report.templateName.set(src.getCurReport().templateName.get());
		// Images are embedded using the universe's file path as base folder.
		String imgBasedFdr=universe.getFilePath();
		ObjectLogicFactory.getReportSetLogic().setImageEmbeded(rptSet,imgBasedFdr);
		return rptSet;
	}
	
	/**
	 * 按用途(前页、内容页、后页)分组获取报表的PagePanel
	 */
	public static List<JetRptPagePanel[]> getPagePanels(JetRptReport rpt){
		List<JetRptPagePanel[]> pList=new ArrayList<JetRptPagePanel[]>();
	   	Vector<JetRptPagePanel> panels=ObjectLogicFactory.getPageLogic().getPagePanels(rpt);
	   	Vector<JetRptPagePanel> frontP=new Vector<JetRptPagePanel>();
	   	Vector<JetRptPagePanel> contentP=new Vector<JetRptPagePanel>();
	   	Vector<JetRptPagePanel> backP=new Vector<JetRptPagePanel>();
	   	for(int i=0;i<panels.size();i++){
	   		JetRptPagePanel panel=panels.get(i);
	   		int pType=(Integer)panel.pageUsage.getValue();
	   		// pageUsage 0 means front, 1 content and 2 back; panels with any other value are left
	   		// out. The result always has three arrays in that order, which is why callers use
	   		// get(1)[0] for the first content panel.
	   		switch(pType){
	   			case 0:
	   				frontP.add(panel);
	   				break;
	   			case 1:
	   				contentP.add(panel);
	   				break;
	   			case 2:
	   				backP.add(panel);
	   				break;
	   		}
	   	}
	   	JetRptPagePanel[] panelArray=new JetRptPagePanel[frontP.size()];
	   	frontP.toArray(panelArray);
	   	pList.add(panelArray);
	   	panelArray=new JetRptPagePanel[contentP.size()];
	   	contentP.toArray(panelArray);
	   	pList.add(panelArray);
	   	panelArray=new JetRptPagePanel[backP.size()];
	   	backP.toArray(panelArray);
	   	pList.add(panelArray);
	   	return pList;
	}
	
	/**
	 * 通用的获得报表模板信息方法，一般应该调用该方法以兼容历史格式
	 */
	public static KVMapDef getReportTemplateName(JetRptReport report){
		KVMapDef kvMap = null;
		String temp=report.templateName.get();
		try{
			kvMap=KVMapDef.parse(temp);
		}catch(JSONException e){
			kvMap=new KVMapDef();
			kvMap.put("style", "None");
			kvMap.put("media", Integer.toString(1));
		}
		
		return kvMap;
	}
	
	/**
	 * A null map is read from the report, and the first content panel gives the page settings, so
	 * the report needs one.
	 */
	public static PageDef buildPageDef(JetRptReport report,KVMapDef kvMap){
		if(kvMap==null){
			kvMap=getReportTemplateName(report);
		}
		JetRptPagePanel panel = getPagePanels(report).get(1)[0];
		return buildPageDef(panel,kvMap);
	}
	
	public static PageDef buildPageDef(JetRptPagePanel panel,KVMapDef def){
		
		PageDef page=null;
		String temp=(String)def.get("media");
		
		// Media defaults to 1 when the map has no "media" entry; a non-numeric value throws
		// NumberFormatException.
		int media=1;//缺省
		if(temp!=null){
			media=Integer.parseInt(temp);
		}
		page=new PageDef(1);
		page.setOrientation(panel.pageOrient.intValue());
		page.setTypeName(PageTypes.getPrintPageType(panel.pageType.intValue()).strType());
		// Sizes and margins are stored in inches rounded to two decimals, then converted to the
		// target media by PageDef.convert.
		page.setHeight(PageTypes.round(Unit.convertUnitToInch(panel.height.getUnit()),2));
		page.setWidth(PageTypes.round(Unit.convertUnitToInch(panel.width.getUnit()),2));
		page.setMarginTop(PageTypes.round(Unit.convertUnitToInch(panel.topmargin.getUnit()),2));
		page.setMarginRight(PageTypes.round(Unit.convertUnitToInch(panel.rightmargin.getUnit()),2));
		page.setMarginBottom(PageTypes.round(Unit.convertUnitToInch(panel.bottommargin.getUnit()),2));
		page.setMarginLeft(PageTypes.round(Unit.convertUnitToInch(panel.leftmargin.getUnit()),2));
		return page.convert(media);
	}
	
	public static void changePageSize(JetRptReport report,PageDef pageDef) throws WRException{
		//1、更新PagePanel的尺寸标准: Unit
		XSize unitSize=convertPageUnit(pageDef);
		Hashtable<String, String> panelsProps = buildPagePanelsProperties(pageDef,unitSize);

		Vector<JetRptPagePanel> panels = new Vector<JetRptPagePanel>();//must be Vector object
		JetRptPagePanel page=getPagePanels(report).get(1)[0];
		panels.add(page);
		try {
			new EditObjectsPropertiesActionBuilder(report, panels, panelsProps, new Hashtable<JetObject, Vector<String>>()).build().doAction();
		} catch (Exception e) {
			throw new WRException(327682, e);
		} 
		
		//2、HeaderPanel、FooterPanel宽度尺寸
		int pageHeaderHeight=0,pageFooterHeight=0;
		Hashtable<String, String> headerProps=buildPageHeaderProperties(pageDef,unitSize);
		// Returning here also skips the table resizing in the report body below.
		Vector<JetObject> headers=page.getChildren();//headers may not exist
		if(headers==null||headers.size()==0){
			return;
		}
		try {
			new EditObjectsPropertiesActionBuilder(report, headers, headerProps, new Hashtable<JetObject, Vector<String>>()).build().doAction();
		} catch (Exception e) {
			throw new WRException(327682, e);
		} 
		
		// Header and footer heights are recorded so the body table height can leave room for them;
		// only the first child of each panel is resized.
		for(JetObject o:headers){
			if(o instanceof JetRptPageHeaderPanel){
				pageHeaderHeight=((JetRptPageHeaderPanel)o).height.getUnit();
			}else if(o instanceof JetRptPageFooterPanel){
				pageFooterHeight=((JetRptPageFooterPanel)o).height.getUnit();
			}
			Vector<JetObject> tabulars=o.getChildren();
			if(tabulars==null||tabulars.size()==0){
				continue;
			}
			JetObject t=tabulars.get(0);
			
			//height has no changes
			if(t instanceof JetRptTabular){
				int w=((JetRptTabular)t).width.getUnit();
				// The width scale is the printable width over the current width. For example 6000
				// units of page, 500 units of margin on each side and a 4000-unit table give
				// 5000/4000 = 1.25. Heights stay unchanged.
				double xPercentage=(unitSize.W-unitSize.lM-unitSize.rM)/((double)w);
				double yPercentage=1.0;
				//resize the width
				try {
					new ResizeTabulaBuilder(report, t, 1, xPercentage, yPercentage, false).build().doAction();
				} catch (Exception e) {
					throw new WRException(327682, e);
				} 
			}
		}
		
		//3、针对表格对象
		//有表格的情况下，无法处理多个表格等方式，目前只是调整单表格的宽度
		Vector<JetObject> bodyChildren=report.getRptBody().getChildren();
		for(JetObject o:bodyChildren){
			if(o instanceof JetRptTabular){
				JetRptTabular t=(JetRptTabular)o;
				int w=t.width.getUnit();
				int h=t.height.getUnit();
				double xPercentage=(unitSize.W-unitSize.lM-unitSize.rM)/((double)w);
				// Body tables are scaled to the printable height less header and footer heights.
				// For example 8000 units of page, 500 units per margin, 600 of header, 400 of
				// footer and a 5000-unit table give 6000/5000 = 1.2.
				double yPercentage=(unitSize.H-unitSize.tM-unitSize.bM-pageHeaderHeight-pageFooterHeight)/((double)h);
				try {
					new ResizeTabulaBuilder(report, t, 1, xPercentage, yPercentage, false).build().doAction();
				} catch (Exception e) {
					throw new WRException(327682, e);
				} 
			}
		}
		
	}
	
	private static Hashtable<String, String> buildPagePanelsProperties(PageDef pageDef,XSize P){

		Hashtable<String, String> props=new Hashtable<String, String>();
		
		int mediaType=pageDef.getMediaType();
		// Media 1 keeps the named page type; other media are written as "Custom size".
		if(mediaType==1){
			props.put("PageType", pageDef.getTypeName());
		}else{
			props.put("PageType", "Custom size");
		}
		// The orientation code indexes PageTypes.ORIENTNAMES, so it must be a valid index there.
		props.put("Orientation", PageTypes.ORIENTNAMES[pageDef.getOrientation()]);
		props.put("Width", Integer.toString(P.W));
		props.put("Height", Integer.toString(P.H));
		props.put("TopMargin", Integer.toString(P.tM));
		props.put("RightMargin", Integer.toString(P.rM));
		props.put("BottomMargin", Integer.toString(P.bM));
		props.put("LeftMargin", Integer.toString(P.lM));
		return props;
	}

	private static Hashtable<String, String> buildPageHeaderProperties(PageDef pageDef,XSize P){
		Hashtable<String, String> props=new Hashtable<String, String>();
		// Headers and footers span the page width less left and right margins.
		props.put("Width", Integer.toString(P.W-P.lM-P.rM));
		return props;
	}
	
	//转换页面尺寸(英寸或像素)为JetReport单位
	public static XSize convertPageUnit(PageDef def){
		XSize p=new XSize();
		// Media 1 values are inches; other media are pixels, truncated to int before conversion.
		if(def.getMediaType()==1){
			p.H=Unit.convertInchToUnit(def.getHeight());
			p.W=Unit.convertInchToUnit(def.getWidth());
			p.tM=Unit.convertInchToUnit(def.getMarginTop());
			p.rM=Unit.convertInchToUnit(def.getMarginRight());
			p.bM=Unit.convertInchToUnit(def.getMarginBottom());
			p.lM=Unit.convertInchToUnit(def.getMarginLeft());
		}else{
			p.H=Unit.convertPixelToUnit((int)def.getHeight());
			p.W=Unit.convertPixelToUnit((int)def.getWidth());
			p.tM=Unit.convertPixelToUnit((int)def.getMarginTop());
			p.rM=Unit.convertPixelToUnit((int)def.getMarginRight());
			p.bM=Unit.convertPixelToUnit((int)def.getMarginBottom());
			p.lM=Unit.convertPixelToUnit((int)def.getMarginLeft());
		}
		return p;
	}
	
	
	/**
	 * Uses 72 points per inch: 36 pt is 0.5 inch, then converted to report units.
	 */
	public static int Point2Unit(int pt){
		double inch=pt/72.0;
		return Unit.convertInchToUnit(inch);
	}
	
	/**
	 * The named component must exist in the report; the check is an exact property-name key match.
	 */
	public static boolean validateProperty(String property , String compName , JetRptReport rpt){
		JetRptObject targetObj = (JetRptObject)rpt.nameToObject(compName);
		Set<String> keyset = targetObj.getProperties().keySet();
		return keyset.contains(property);
	}
	
	/**
	 * Rebuilds the naming system on the deep copy so its objects can be looked up by name.
	 */
	public static JetRptReportSet cloneJetRptReportSet(JetRptReportSet rptSet){
		JetRptReportSet o=(JetRptReportSet)rptSet.deepDupWithName();
		o.createNamingSystem();
		return o;
	}
	
	//unit 单位 英寸 1英寸 =72 磅
	public static int Unit2Point(int unit){
		double inch=Unit.convertUnitToInch(unit);
		inch*=72;
		int v1=new Double(inch).intValue();
		int v2=new Double(inch+.5).intValue();
		return v1<v2?v2:v1;
	}
	
	/**
	 * Covers the same four kinds as DCs but by instanceof, so subclasses count here while they may
	 * not match DCs.
	 */
	public static boolean isDashboardDC(JetRptObject obj){
		if((obj instanceof JetRptNewTable) 
				|| (obj instanceof JetRptCTCrossTab)
				|| (obj instanceof JetRptChartPlatform)
				|| (obj instanceof JetRptGMap)){
			return true;
		}else{
			return false;
		}
		
	}
	
	/**
	 * Collects every data container under the current report and keeps the table, crosstab, chart
	 * and map ones by instanceof.
	 */
	public static List<String> getAllDCsInLC(WebReport wrpt){
		List<String> ret = new ArrayList<String>();
		JetRptReport rpt = wrpt.getJetRptSet().getCurReport();
		List<JetRptDataContainer> dcs = new ArrayList<JetRptDataContainer>();
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(rpt, JetRptDataContainer.class, dcs);
		for(JetRptDataContainer dc:dcs){
			if((dc instanceof JetRptNewTable) 
					|| (dc instanceof JetRptCTCrossTab)
					|| (dc instanceof JetRptChartPlatform)
					|| (dc instanceof JetRptGMap)){
				ret.add(dc.getInstName());
			}
		}
		return ret;
	}
	
	/**
	 * Returns the instance names of all filter controls under the current report.
	 */
	public static List<String> getAllFCsInLC(WebReport wrpt){
		List<String> ret = new ArrayList<String>();
		JetRptReport rpt = wrpt.getJetRptSet().getCurReport();
		List<JetRptFilterControl> fcs = new ArrayList<JetRptFilterControl>();
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(rpt, JetRptFilterControl.class, fcs);
		for(JetRptFilterControl fc:fcs){
			ret.add(fc.getInstName());
		}
		return ret;
	}
	
	/**
	 * For each data container of the current sheet, asks the external environment for slider BL
	 * names under this engine's key. Each name is resolved in the container's business scope and
	 * paired with its data source, query, business logic name and sheet.
	 */
	public static List<ExternalBLNodeInfo> getExternalBLNodeInfos(ExternalEnv ext,LCEngineImpl curE){
		List<ExternalBLNodeInfo> ret = new ArrayList<ExternalBLNodeInfo>();
		WebReport wrpt = curE.getWebReport();
		JetRptReport jrpt = wrpt.getJetRptSet().getCurReport();
		String curSheet = curE.getCurrentReportSheet();
		Collection<String> dcNames = DataKit.getAllDataContainerNames(wrpt.getRptSetDirectInfo(),curSheet);
		Object curEngineKey = curE.getEngineKey();
		for(String dcName:dcNames){
			List<String> blQualifiedNames = ext.getSliderBLQualifyNames(curEngineKey,dcName);
			JetRptDataContainer dc = (JetRptDataContainer)jrpt.nameToObject(dcName);
			Scope scope = DataKit.buildBusinessScope(dc);
			String dsName = scope.getDataSourceName();
			String query = scope.getQueryName();
			String blName = scope.getBusinessLogic().getName();
			for(String blQualifiedName:blQualifiedNames){
				BLNode blNode  = DataKit.getBLNode(scope, blQualifiedName);
				ExternalBLNodeInfo extBlNode = new ExternalBLNodeInfo(dsName,query,blName,curSheet,blNode);
				ret.add(extBlNode);
			}
		}
		return ret;
	}
	
	/**
	 * Null when the descriptor is not referred to; otherwise the direct referrers followed by the
	 * lower levels the runtime finds by query. Duplicates are kept, and extractParameterInfo uses
	 * only the first element.
	 */
	public static Vector<ParamDesc> getReferedBy(ParamDesc desc) {
		Vector ret = null;
		if (desc.isReferedBy()) {
			ret = new Vector();
			Vector t = desc.getReferedBy();
			if (t != null) {
				ret.addAll(t);
			}
			ParameterRuntime runtime = desc.getParameterRuntime();
			t = runtime == null ? null : runtime.getLowerLevelsByQuery();
			if (t != null) {
				ret.addAll(t);
			}
		}
		return ret;
	}
	
	/**
	 * Null when the descriptor refers to nothing; otherwise its imported parameters followed by
	 * those its runtime query uses. extractParameterInfo takes the first as the previous level.
	 */
	public static Vector<String> getImportParams(ParamDesc desc) {
		Vector ret = null;
		if (desc.isReferOther()) {
			ret = new Vector();
			Vector t = desc.getImportParams();
			if (t != null) {
				ret.addAll(t);
			}
			ParameterRuntime runtime = desc.getParameterRuntime();
			t = runtime == null ? null : runtime.getParamsUsedInQuery();
			if (t != null) {
				ret.addAll(t);
			}
		}
		return ret;
	}
	
	/**
	 * Maps each show-value index of a chart to its condition value object. Fill type 1 gives
	 * single colors, 2 color ranges, and 5 conditions expanded by the engine's expander. Type 4
	 * and unknown types throw RuntimeException, while type 0 or a missing setting is skipped. A
	 * later fill-color child replaces an earlier entry for the same index.
	 */
	public static Map<Integer,ConditionValueObject> createChartConditionalControlObj(StructuredEngine E,String chartInst) throws WRException{
		Map<Integer,ConditionValueObject>  ret = new HashMap<Integer,ConditionValueObject>();
		JetRptReport rpt = E.getWebReport().getJetRptSet().getCurReport();
		String rptName = rpt.getInstName();
		JetRptChartPlatform chart = (JetRptChartPlatform)rpt.nameToObject(chartInst);
		
		ChartDefinition _def = chart.getChartDefinition();
		List<ChartShowValueInfo> valueInfo= _def.getShowValueInfoList();
		for(int i=0,size=valueInfo.size();i<size;i++){
			JetRptChartShowValueFunc func = chart.getShowValueFunction(valueInfo.get(i).getAixsType(), 
					valueInfo.get(i).getChartType(), valueInfo.get(i).getValueOrignName(), valueInfo.get(i).getValueType());
			if(func != null){
				
				int fillType=0;
				Vector<JetObject>  fills = func.getChildren();
				JetRptChartShValFillColorFunction function = null;
				JetRptChartShValConditionalCtrl jcontrol=null;
				int valueType=valueInfo.get(i).getValueType();
				
				for(int j=0,fSize=fills.size();j<fSize;j++){					
					if(fills.get(j) instanceof JetRptChartShValFillColorFunction){
						function = (JetRptChartShValFillColorFunction)fills.get(j);
						fillType = function.getFillColorType();
						jcontrol = function.getFillColorFunctionSetting();
						
						if(jcontrol != null && fillType != 0 ){
							String controlName=jcontrol.getInstName();									
							ConditionValueObjectImpl vObj=null;
							if(fillType == 2){
								vObj=createMultipleColorValueObject(jcontrol);								
							}else{
								if(fillType == 5){
									StructureJetEngine JE = E.getJetEngine();
									IConditionControlExpander ccExpander = JE.getConditionCtrlExpander(rptName);
									vObj=createExpressionOnQueryValueObject(chart,controlName,ccExpander);
								}else{
									if(fillType == 4){
										throw new RuntimeException("Couldn't support expression condition in the version.");
									}else{
										if(fillType == 1){
											vObj=createSingleColorValueObject(jcontrol);
										}else{
											throw new RuntimeException("Unknown fill type "+fillType);
										}
									}
								}
							}					
							vObj.setShowValueIndex(i);
							vObj.setValueType(valueType);
							vObj.setFillType(fillType);
							vObj.setInstance(controlName);
							// Value type 1 stores the value's origin name, parsed as a double, as
							// the average constant.
							if(valueType==1){								
								String constStr=valueInfo.get(i).getValueOrignName();
								vObj.setAVGValueConstant(Double.parseDouble(constStr));							
							}
							ret.put(i, vObj);
						}						
					}
				}
			}
		}	
		return ret;
	}
	
	/**
	 * Turns each expander exception into a WRException with its own code, so callers handle one
	 * type.
	 */
	private static ConditionalControlObject expandControlObject(IConditionControlExpander ccExpander,String chartInst,String controlName) throws WRException{
		ConditionalControlObject ctrlObj;
		try {
			ctrlObj = ccExpander.expand(chartInst, controlName);
		} catch (DSException e) {
			throw new WRException(458753, e);
		} catch (JRScheduleException e) {
			throw new WRException(327682, e);
		} catch (ConditionException e) {
			throw new WRException(327684, e);
		} catch (JRStopEngineException e) {
			throw new WRException(327691, e);
		} catch (SQLException e) {
			throw new WRException(458754, e);
		}
		return ctrlObj;
	}
	
	/**
	 * The control must be a range control and each item a range item. Start and end values must
	 * parse as floats or NumberFormatException is thrown. Each item keeps its condition, instance
	 * name, controlled properties and the control's percentage setting.
	 */
	private static ConditionValueObjectImpl createMultipleColorValueObject(JetRptChartShValConditionalCtrl control){
		ConditionValueObjectImpl vObj=new ConditionValueObjectImpl();
		List<ConditionalControlItem> jItems=control.getConditionalControlItems();
		boolean usePercentage=((JetRptChartShValRangeCtrlItems)control).isEnableBasedOnFunction();
		vObj.setUsePercentage(usePercentage);
		for(int i=0,rangeSize=jItems.size();i<rangeSize;i++){
			JetRptChartShValRangeCtrlItem item=(JetRptChartShValRangeCtrlItem)jItems.get(i);
			ConditionValueItemImpl vItem = new ConditionValueItemImpl();
			float startV=0,endV=0;
			startV=Float.parseFloat(item.getStartValue());
			endV=Float.parseFloat(item.getEndValue());
			ConditionValuePropertyImpl rangeMin=new ConditionValuePropertyImpl();
			rangeMin.setPropertyName("Min");
			rangeMin.setUnitStringValue(Float.toString(startV));
			ConditionValuePropertyImpl rangeMax=new ConditionValuePropertyImpl();
			rangeMax.setPropertyName("Max");
			rangeMax.setUnitStringValue(Float.toString(endV));
			
			List<ControlledProperty> props=item.getControlledProperties();
			for(ControlledProperty prop:props){
				vItem.addProperty(convertConditionProperty(prop));
			}					
			vItem.setCondition(item.getCondition());
			vItem.setQuery(false);
			vItem.setInstance(item.getInstName());
			vItem.setUsePercentage(usePercentage);
			vObj.addItem(vItem);
		}
		// Default properties apply when no item matches; null means none.
		List<ControlledProperty> defaultProps=control.getDefaultControlledProperties();
		if(defaultProps!=null){			
			for(ControlledProperty prop:defaultProps){
				vObj.addDefaultProp(convertConditionProperty(prop));
			}
		}
		return vObj;
	}
	
	/**
	 * Conditions come from the expanded control object. Items are named item0, item1 and so on,
	 * and get a display string with business names replaced by display names.
	 */
	private static ConditionValueObjectImpl createExpressionOnQueryValueObject(JetRptChartPlatform chart,String control,IConditionControlExpander ccExpander) throws WRException{
		ConditionValueObjectImpl vObj=new ConditionValueObjectImpl();
		ConditionalControlObject ctrlObj=expandControlObject(ccExpander, chart.getInstName(), control);
		List<ConditionalControlItem> items = ctrlObj.getConditionalControlItems();
		if(items!=null){
			int count = 0;
			for(ConditionalControlItem item:items){
				IExpression iexp = item.getCondition();
				ConditionValueItemImpl vItem = new ConditionValueItemImpl();
				vItem.setCondition(iexp);
				vItem.setQuery(true);
				vItem.setInstance("item"+(count++));	
				vObj.addItem(vItem);
				vItem.setUsePercentage(false);
				List<ControlledProperty> props = item.getControlledProperties();
				if(props!=null){
					for(ControlledProperty prop:props){
						vItem.addProperty(convertConditionProperty(prop));
					}
				}
				if(iexp!=null){
					String expStr = getExpressionStr(item.getCondition(),chart);
					vItem.setExpressionStr(expStr);
				}
			}
		}
		List<ControlledProperty> defaultProps=ctrlObj.getDefaultControlledProperties();
		if(defaultProps!=null){			
			for(ControlledProperty prop:defaultProps){
				vObj.addDefaultProp(convertConditionProperty(prop));
			}
		}
		return vObj;
	}
	
	/**
	 * Like the multiple-color case without range values; items are read with their own conditions
	 * and instance names, and the control must be a range control.
	 */
	private static ConditionValueObjectImpl createSingleColorValueObject(JetRptChartShValConditionalCtrl control){
		ConditionValueObjectImpl vObj=new ConditionValueObjectImpl();
		
		boolean usePercentage=((JetRptChartShValRangeCtrlItems)control).isEnableBasedOnFunction();
		vObj.setUsePercentage(usePercentage);
		List<ConditionalControlItem> items = control.getConditionalControlItems();		
		if(items!=null){			
			for(ConditionalControlItem item:items){
				JetRptChartShValRangeCtrlItem _item = (JetRptChartShValRangeCtrlItem)item;
				ConditionValueItemImpl vItem = new ConditionValueItemImpl();
				vItem.setCondition(_item.getCondition());
				vItem.setInstance(_item.getInstName());
				vItem.setQuery(false);
				vObj.addItem(vItem);
				vItem.setUsePercentage(usePercentage);
				List<ControlledProperty> props=_item.getControlledProperties();
				if(props!=null){					
					for(ControlledProperty prop:props){
						vItem.addProperty(convertConditionProperty(prop));
					}
				}
			}
		}
		List<ControlledProperty> defaultProps=control.getDefaultControlledProperties();
		if(defaultProps!=null){
			for(ControlledProperty prop:defaultProps){
				vObj.addDefaultProp(convertConditionProperty(prop));
			}
		}
		return vObj;		
	}

	private static ConditionValueProperty convertConditionProperty(ControlledProperty prop){
		ConditionValuePropertyImpl _prop=new ConditionValuePropertyImpl();
		_prop.setChangeByObject(prop.getChangeByObject());
		_prop.setChangeByOther(prop.isChangeByOther());
		_prop.setChangeByType(prop.getChangeByType());
		// The numeric property id is stored as its decimal string.
		_prop.setPropertyName(Integer.toString(prop.getPropertyName()));
		_prop.setUnitStringValue(prop.getUnitStringValue());
		return _prop;
	}

	
	/**
	 * Works on a clone so the chart's stored condition is not changed, replaces variable names
	 * with display names, and formats the result as a string.
	 */
	private static String getExpressionStr(IExpression iexp,JetRptDataContainer dc) throws WRException{
		IExpression showExp = null;
		try{
			IExpressionFactory expFactory = ExpressionFactoryCreator.getIExpressionFactory();
			showExp = ExpressionToolKit.cloneExpression(iexp);
			Scope scope = DataKit.buildBusinessScope(dc);
			transShowExpression(showExp,scope,expFactory);
			if(showExp==null)
				return null;
			else
				return ExpressionToolKit.unifyStringFormatOfExp(showExp, false);
		}catch(ConditionException e){
			throw new WRException(327684,e);
		}
		
	}
	
	/**
	 * Recurses through boolean groups and single-logic wrappers. In each binary condition the
	 * first operand must be a variable; it is replaced by a constant holding the node's display
	 * name, or the BL name when no node is found. Other expression kinds are left as they are.
	 */
	private static void transShowExpression(IExpression iexp,Scope scope,IExpressionFactory expFactory) throws WRException{
		if(iexp instanceof IMultiBooleanExpression){
			IExpression[] ies = ((IMultiBooleanExpression)iexp).getExpressions();
			for(int i=0;i<ies.length;i++){
				transShowExpression(ies[i], scope, expFactory);
			}
		}else if(iexp instanceof ISingleLogicExpression){
			IExpression ie = ((ISingleLogicExpression)iexp).getExpression();
			transShowExpression(ie,scope,expFactory);
		}else if(iexp instanceof IBinaryConditionExpression){
			try{
				IVariableExpression exp = (IVariableExpression)((IBinaryConditionExpression)iexp).getExpression1();
				String blName = exp.getName();
				BLNode node = DataKit.getBLNode(scope, blName);
				String disp = blName;
				if(node!=null)
					disp = node.getDisplayName();
				((IBinaryConditionExpression)iexp).setExpression1(expFactory.createConstant(disp));
			}catch(ConditionException e){
				throw new WRException(327684,e);
			}
		}
	}
	
	
	/**
	 * A parameter joins every group containing its first owner pair, so it can land in several
	 * groups. Groups are merged in first-seen order, and the result lists merged group parameters
	 * before ungrouped ones. Every parameter needs at least one owner.
	 */
	public static List<ReportParameter> makeGroupParameters(List<ReportParameter> allParams,List<GroupParameter> group){
		List<ReportParameter> params = new ArrayList<ReportParameter>();
		List<ReportParameter> unGroupParams = new ArrayList<ReportParameter>();
		List<ReportParameter> groupedParams = new ArrayList<ReportParameter>();
		List<GroupParameter> groupParams = new ArrayList<GroupParameter>();
		Map<GroupParameter,List<ReportParameter>> GM = new HashMap<GroupParameter, List<ReportParameter>>();
		for(ReportParameter p:allParams){
			boolean isGroupParam = false;
			List<Pair> owner = p.getOwner();
			for(GroupParameter gp:group){
				if(gp.contains(owner.get(0))){
					List<ReportParameter> l = GM.get(gp);
					if(l==null){
						l = new ArrayList<ReportParameter>();
						GM.put(gp, l);
						groupParams.add(gp);
					}
					l.add(p);
					isGroupParam = true;
				}
			}
			if(isGroupParam == false){
				unGroupParams.add(p);
			}
		}
		for(GroupParameter gp:groupParams){
			List<ReportParameter> l = GM.get(gp);
			ReportParameterImpl tempParam = mergeReportParameters(l);
			List<Pair>  owner = gp.getParams();
			// A group that cannot be merged puts its parameters back among the ungrouped ones.
			if(tempParam==null){
				//如果不能合并的话，则置为非组参数。
				unGroupParams.addAll(l);
				continue;
			}
			tempParam.setOwner(owner);
			groupedParams.add(tempParam);
		}
		params.addAll(groupedParams);
		params.addAll(unGroupParams);
		return params;
	}
	
	/**
	 * Tags each component's parameters with an owner pair (component id, parameter name) and
	 * concatenates them in the engine map's key order.
	 */
	public static List<ReportParameter> getAllLCParameters(LCSetEngineImpl E){
		List<ReportParameter> ret = new ArrayList<ReportParameter>();
		Map<String,LCEngineImpl> EM = E.getLCEngineMap();
		for(String lcid:EM.keySet()){
			LCEngineImpl LE = EM.get(lcid);
			Collection<ReportParameter> params = LE.getParameters(null);
			for(ReportParameter p:params){
				((ReportParameterImpl)p).addOwner(new Pair(lcid,p.getName()));
			}
			ret.addAll(params);
		}
		return ret;
	}
	
	/**
	 * Parameters whose catalog key, data source and name give matching keys share one entry. The
	 * first one seen becomes the group and collects owner pairs from all the others, including
	 * itself.
	 */
	public static List<ReportParameter> makeDefaultGroupParameters(LCSetEngineImpl LSE){
		List<ReportParameter> ret = new ArrayList<ReportParameter>();
		Map<String,LCEngineImpl> EM = LSE.getLCEngineMap();
		Map<ParamSharedKey,ReportParameter> PM = new HashMap<ParamSharedKey,ReportParameter>();
		for(String lcid:EM.keySet()){
			LCEngineImpl LE = EM.get(lcid);
			Collection<ReportParameter> params = LE.getParameters(null);
			for(ReportParameter p:params){
				ParamSharedKey pKey = new ParamSharedKey(LE.getWebReport().getCatalogRKey(),p.getDataSource(),p.getName());
				ReportParameter group = PM.get(pKey);
				if(group==null){
					group = p;
					PM.put(pKey, group);
					ret.add(group);
				}
				((ReportParameterImpl)group).addOwner(new Pair(lcid,p.getName()));
			}
		}
		return ret;
	}
	
	/**
	 * Sorts by upper-cased names through ParameterSortor. Two names that differ only in case share
	 * one map entry, so the later descriptor appears in both sorted positions.
	 */
	public static Collection<ParamDesc>sortParamDescs(Collection<ParamDesc> oParams){
		List<ParamDesc> nParams = new ArrayList<ParamDesc>();
		
		//参数排序
		int size = oParams.size();
		String[] sortKey = new String[size];
		Map<String,ParamDesc> paramBuff = new HashMap<String,ParamDesc>();
		
		int index=0;
		for(ParamDesc o : oParams){
			String pName = o.getName().toUpperCase();
			sortKey[index] = pName;
			paramBuff.put(pName, o);
			index++;
		}
		
		ParameterSortor pSort = new ParameterSortor(sortKey,paramBuff);
		String[] sortedKey = pSort.sort();
		for(int i=0;i<size;i++){
			nParams.add(paramBuff.get(sortedKey[i]));
		}
		
		return nParams;
	}
	
	
	/**
	 * 合并参数：所有参数都允许输入时可选值取并集，否则取交集；
	 * 所有参数当前值相同时保留该当前值。
	 */
	public static ReportParameterImpl mergeReportParameters(List<ReportParameter> params){
		// The first parameter is the template for the merged copy, so the list must not be empty.
		ReportParameter tParam = params.get(0);
		ReportParameterImpl nParam = new ReportParameterImpl(tParam);
		
		boolean sameCurrentValue = true;
		List<String> currentValue = tParam.getCurrentValues();
		
		boolean union = true;
		
		boolean isAllSelected = tParam.isAllSelected();
		
		// The union is used only if every parameter allows type-in.
		for(ReportParameter p:params){
			union = union && p.allowTypeIn();
		}
		
		if(union == true){
			//取当前参数之和
			Map<String,String> VM = new HashMap<String,String>();
			for(ReportParameter param:params){
				List<String> aoValues = param.getAvailableValues();
				List<String> dispValues = param.getAvailableDispValues();
				if(param!=tParam){
					if(sameCurrentValue){
						List<String> v = param.getCurrentValues();
						sameCurrentValue = compareStringList(currentValue,v);
					}
				}
				int size = aoValues.size();
				for(int j=0;j<size;j++){
					String real = aoValues.get(j);
					// In the union the first display text seen for a real value wins. The output
					// order follows HashMap iteration, so it is not the input order.
					if(VM.get(real)==null){
						String disp = dispValues.get(j);
						VM.put(real, disp);
					}
				}
				// All-selected is ORed across parameters in the union and ANDed in the
				// intersection.
				isAllSelected = isAllSelected || param.isAllSelected();
			}
			
			for(String real:VM.keySet()){
				nParam.addAvailableValue(real);
				nParam.addAvailableDispValue(VM.get(real));
			}
			
			if(sameCurrentValue){
				nParam.setCurrentValues(currentValue);
			}
		}else{
			//取当前参数之交
			List<String> aoValues = tParam.getAvailableValues();
			List<String> dispValues = tParam.getAvailableDispValues();
			Map<String,String> VM = new HashMap<String,String>();
			List<String> sortVM = new ArrayList<String>();
			int size = aoValues.size();
			for(int i=0;i<size;i++){
				VM.put(aoValues.get(i), dispValues.get(i));
				sortVM.add(aoValues.get(i));
			}
			int size1 = params.size();
			for(int i=1;i<size1;i++){
				ReportParameter p = params.get(i);
				List<String> vl = p.getCurrentValues();
				if(sameCurrentValue){
					sameCurrentValue = compareStringList(currentValue, vl);
				}
				HashSet<String> aoSet = new HashSet<String>(p.getAvailableValues());
				for(String v:aoValues){
					if(!aoSet.contains(v)){
						VM.remove(v);
						sortVM.remove(v);
					}
				}
				isAllSelected = isAllSelected && p.isAllSelected();
			}
			for(String real:sortVM){
				nParam.addAvailableValue(real);
				nParam.addAvailableDispValue(VM.get(real));
			}
			if(sameCurrentValue){
				nParam.setCurrentValues(currentValue);
			}
			// Makes sure the merged parameter ends with non-null available lists.
			if(nParam.getAvailableValues()==null){
				nParam.setAvailableValues(new ArrayList<String>());
				nParam.setAvailableDispValues(new ArrayList<String>());
			}
		}
		nParam.setIsAllSelected(isAllSelected);
		return nParam;
	}
	
	/**
	 * Compares as sets, ignoring order and duplicates: [a, a, b] and [b, a] are equal. Two nulls,
	 * or the same list, are equal; one null is not.
	 */
	public static boolean compareStringList(List<String> l1 , List<String> l2){
		if(l1==l2)
			return true;
		if(l1==null&&l2!=null)
			return false;
		if(l2==null&&l1!=null)
			return false;
		
		HashSet<String> set1 = new HashSet<String>(l1);
		HashSet<String> set2 = new HashSet<String>(l2);
		
		if(set1.size()!=set2.size()){
			return false;
		}else{
			for(String s:set2){
				set1.remove(s);
			}
			if(set1.size()==0){
				return true;
			}else{
				return false;
			}
		}
	}
	
	/**
	 * Each "params" entry holds "vs", a list of {lcid, vs: [names]}. The k-th name of every lcid
	 * forms one group; for example {L1: [p, q]} and {L2: [x, y]} give groups {(L1,p),(L2,x)} and
	 * {(L1,q),(L2,y)}. The count comes from the first entry's list.
	 */
	public static List<GroupParameter> array2ListGroupParams(JSONArray arra){
		List<GroupParameter> ret = new ArrayList<GroupParameter>();
		if(arra==null){
			return ret;
		}
		for(int i=0,len=arra.length();i<len;i++){
			JSONObject o = arra.optJSONObject(i);
			JSONArray tmpArra = o.optJSONArray("params");
			for(int l=0,llen = tmpArra.length();l<llen;l++){
				JSONObject to = tmpArra.optJSONObject(l);
				JSONArray tempGroup = to.optJSONArray("vs");
				int arrayGroupN = tempGroup.optJSONObject(0).optJSONArray("vs").length();
				for(int k=0;k<arrayGroupN;k++){
					GroupParameter gp = new GroupParameter();
					ret.add(gp);
					for(int j=0,tlen=tempGroup.length();j<tlen;j++){
						JSONObject jo = tempGroup.optJSONObject(j);
						String lcid = jo.optString("lcid");
						JSONArray jvs = jo.optJSONArray("vs");
						String pname = jvs.optString(k);
						Pair p = new Pair(lcid,pname);
						gp.addParam(p);
					}
				
				}
			}
		}
		return ret;
	}
	
	public static FilterControlInfo convertFilterControlDef(FilterControlDef fDef){
		List<FieldDef> fields=fDef.getFieldList();
		
		List<OnScreenFilter.OSFEntry> entries=new ArrayList<OnScreenFilter.OSFEntry>();
		for(FieldDef field:fields){
			Atom o=field.getField();
			OSFEntryImpl entry=new OSFEntryImpl("", o.getDataSourceName(), o.getDataSourceType(), o.getQueryName(), o.getBusinessName(), o.getInstName(), o.getMappingName());
			entries.add(entry);
		}
		FilterControlInfo ret=new FilterControlInfo(entries);
		
		ret.setApplyToAll(fDef.isApplyToAll());
		ret.setArtificialDataType(fDef.getParamType());
		ret.setFormat(fDef.getFormat());
		List<KVMapDef> dcMap=fDef.getApplyInsts();
		List<String> applyTo=new ArrayList<String>();
		if(dcMap!=null&&dcMap.size()>0){
			for(KVMapDef e:dcMap){
				String dcName=(String)e.get("iname");
				applyTo.add(dcName);
			}
			ret.appendApplyTo("~@IDCURRENT@~", applyTo);
		}
		
		return ret;
	}
	
	/**
	 * Builds a filter definition with all values allowed, no current value and type 1. Every
	 * apply-to name must be a data container in rpt. Resource type 0 takes the column name as
	 * instance name; other types take the BL column name.
	 */
	public static FilterControlDef convertFilterControlInfo(FilterControlInfo fcInfo,JetRptReport rpt){
		FilterControlDef def=new FilterControlDef();
		List<OnScreenFilter.OSFEntry> entities=fcInfo.getOSFEntryList();
		
		def.setAllValue(true);
		def.setApplyToAll(fcInfo.isApplyToAll());
		List<String> applyInsts=fcInfo.getApplyToInstNames("~@IDCURRENT@~");
		List<KVMapDef> dcMap=new ArrayList<KVMapDef>();
		for(String applyInst:applyInsts){
			KVMapDef dcKey=new KVMapDef();
			JetRptDataContainer dc=(JetRptDataContainer)rpt.nameToObject(applyInst);
			String disp=dc.getDisplayName();
			dcKey.put("iname", applyInst);
			dcKey.put("dname", disp);
			dcMap.add(dcKey);
		}
		def.setApplyInsts(dcMap);
		def.setCurrentVal(null);
		def.setType(1);
		
		List<FieldDef> fields=new ArrayList<FieldDef>();
		for(OnScreenFilter.OSFEntry entity:entities){
			FieldDef field=new FieldDef();
			Atom o=new Atom();
			field.setField(o);
			o.setDataSourceName(entity.getDataSourceName());
			o.setDataSourceType(entity.getDataResourceType());
			o.setQueryName(entity.getQueryName());
			o.setBusinessName(entity.getBLName());
			if(entity.getDataResourceType()==0){
				o.setInstName(entity.getColumnName());
			}else{
				o.setInstName(entity.getBLColumnName());
			}
			fields.add(field);
		}
		def.setFieldList(fields);
		return def;
	}
	
	
	/**
	 * 转换报表集为联动单属性。
	 */
	public static LCObject convertRptSetToLC(JetRptReportSet rptset,String rptName,String compName){
		// A null report name picks the first report. A null component name picks the first
		// descendant data container whose type is in DCs.
		rptName = rptName==null?rptset.getAllReportsName()[0]:rptName;
		JetRptReport report = rptset.getReport(rptName);
		JetRptDataContainer dc = null;
		if(compName==null){
			List<JetRptDataContainer> dcs = new ArrayList<JetRptDataContainer>();
			ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(report,JetRptDataContainer.class,dcs);
			//只保留DCs中类型的组件
			for(Iterator<JetRptDataContainer> it=dcs.iterator();it.hasNext();){
				JetRptDataContainer o=it.next();
				String compType = TemplateKit.getComponentType(o);
				if(!DCs.contains(compType)){
					it.remove();
				}
			}
			dc = dcs.size()>0?dcs.get(0):null;
		}else{
			dc = (JetRptDataContainer)report.nameToObject(compName);
		}
		if(dc!=null){
			LCObject lc = LCLogicFactory.getLCObjectLogic().createLCObject(report, dc);
			JSONObject lcInfo = null;
			try{
				// The report set's display name is read as the JSON written by convertLCToRptSet.
				// If it is not JSON, only the title is set, from the container's display name.
				lcInfo = new JSONObject(TemplateKit.getDisplayName(rptset));
				lc.setTitle(lcInfo.optString("title"));
				lc.setAuthor(lcInfo.optString("author"));
				lc.setAuthorEMail(lcInfo.optString("email"));
				lc.setDescription(lcInfo.optString("desc"));
			}catch(JSONException e){
				lc.setTitle(TemplateKit.getDisplayName(dc));
			}
			return lc;
		}else{
			return null;
		}	
	}
	/**
	 * 转换联动单属性为报表集
	 */
	public static JetRptReportSet convertLCToRptSet(LCObject lc){
		// Title, author, email and description are stored as JSON in the set's display name, which
		// convertRptSetToLC reads back.
		JetRptReportSet rptset = LCLogicFactory.getLCObjectLogic().convertToJetRptReportSet(lc);
		JSONObject lcInfo = new JSONObject();
		lcInfo.put("author", lc.getAuthor());
		lcInfo.put("email", lc.getAuthorEMail());
		lcInfo.put("title", lc.getTitle());
		lcInfo.put("desc", lc.getDescription());
		rptset.setDisplayName(lcInfo.toString());
		return rptset;
	}
	
	/**
	 * An empty or null display name falls back to the instance name.
	 */
	public static String getDisplayName(JetRptObject o){
		String s=o.getDisplayName();
		if(s==null||s.length()==0){
			s=o.getInstName();
		}
		return s;
	}
	
	
	
	/**
	 * Prints false: {a, bb, dd} and {a, bb, cc} both have three entries, but removing the second
	 * set's entries from the first leaves dd.
	 */
	public static void main(String[] args){
		List<String> s1 = new ArrayList<String>();
		s1.add("a");
		s1.add("bb");
		s1.add("dd");
		List<String> s2 = new ArrayList<String>();
		s2.add("a");
		s2.add("bb");
		s2.add("cc");
		System.out.println("Return "+compareStringList(s1, s2)+"   s1.size"+s1.size());
	}
}

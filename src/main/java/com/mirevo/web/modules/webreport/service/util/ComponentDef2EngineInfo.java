/*
 * Translates the web layer's component definitions (crosstabs, charts, tables with nested groups,
 * maps with marker chains) into the report engine's info objects. Each public entry point takes a
 * definition and, for most kinds, an optional existing engine object; when an existing object is
 * given, its field infos are matched by business-logic name, case-insensitively, and reused, so
 * properties already set on them survive. Matched entries are removed from the candidate lists as
 * they are taken. Table conversion works top-down: table options, then headers, a chain of groups
 * holding the details, then footers. Field conversion resolves measures and resource entities
 * through the supplied Scope.
 */
package com.mirevo.web.modules.webreport.service.util;

import chart.ChartDefinition;

import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.web.beans.Atom;
import com.mirevo.web.beans.ChartDef;
import com.mirevo.web.beans.ChartValueDef;
import com.mirevo.web.beans.CrosstabDef;
import com.mirevo.web.beans.DetailDef;
import com.mirevo.web.beans.FieldDef;
import com.mirevo.web.beans.FooterDef;
import com.mirevo.web.beans.GMapDef;
import com.mirevo.web.beans.GMarkerDef;
import com.mirevo.web.beans.GroupDef;
import com.mirevo.web.beans.HeaderDef;
import com.mirevo.web.beans.ResourceTypes;
import com.mirevo.web.beans.TableDef;
import com.mirevo.web.modules.component.service.util.SpecFunctionKit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jet.controls.JetBLColumnable;
import jet.controls.JetColumnable;
import jet.controls.JetProperty;
import jet.naming.PropertyNameConstant;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.report.specialFunc.SpecialFunction;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GMapInfo;
import jet.reportLogic.objectInfo.GMarkerInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;

/**
 * Every method is static and no instance state is kept, so each call depends only on its arguments
 * and the objects they reach.
 */
public final class ComponentDef2EngineInfo {
	// A blank String
	static final String SBLANK = "";

	//Convert a CrosstabDef object to a new CrosstableInfo object
	public static CrosstableInfo getCrosstableInfo(CrosstabDef cDef) {
		// With no existing crosstab the overload always builds a new CrosstableInfo styled from
		// the definition.
		return getCrosstableInfo(cDef,null);
	}

	//Convert a CrosstabDef object to CrosstableInfo object
	public static CrosstableInfo getCrosstableInfo(CrosstabDef cDef,CrosstableInfo crosstab) {
		// Fresh vectors are filled and then installed on the crosstab, so the resulting field
		// order follows the definition, not the existing object.
		Vector<CTHdFldInfo> cols = new Vector<CTHdFldInfo>();
		Vector<CTHdFldInfo> rows = new Vector<CTHdFldInfo>();
		Vector<CTSumFldInfo> aggs = new Vector<CTSumFldInfo>();
		Vector<CTHdFldInfo> existedCols = null;
		Vector<CTHdFldInfo> existedRows = null;
		Vector<CTSumFldInfo> existedAggs = null;
		// The existing vectors act as pools of reusable infos; getFieldInfo and getSumInfo remove
		// each entry they reuse from these lists.
		if (crosstab != null) {
			existedCols = crosstab.getColumnFldInfos();
			existedRows = crosstab.getRowFldInfos();
			existedAggs = crosstab.getSummaryFldInfos();
		}
		List<FieldDef> fcols = cDef.getColumnFields();
		int fcsize = fcols == null ? 0 : fcols.size();
		for (int i = 0; i < fcsize; i++) {
			CTHdFldInfo cInfo = ComponentDef2EngineInfo.getFieldInfo(fcols.get(i), existedCols);
			// Only column-header infos are flagged as x headers; row infos keep whatever flag they
			// already had or were created with.
			cInfo.set_isXheader(true);
			cols.add(cInfo);
		}

		List<FieldDef> frows = cDef.getRowFields();
		int frsize = frows == null ? 0 : frows.size();
		for (int i = 0; i < frsize; i++) {
			rows.add(ComponentDef2EngineInfo.getFieldInfo(frows.get(i), existedRows));
		}

		List<FieldDef> faggs = cDef.getSummaryFields();
		int fasize = faggs == null ? 0 : faggs.size();
		for (int i = 0; i < fasize; i++) {
			aggs.add(ComponentDef2EngineInfo.getSumInfo(faggs.get(i), existedAggs));
		}
		// A new crosstab copies style and inheritance from the definition, while a reused one is
		// reset to the fixed style name and keeps its other settings.
		if (crosstab == null) {
			crosstab = new CrosstableInfo(null, null, cols, rows, aggs);
			crosstab.setHorizontal(false);
			crosstab.setStyle(cDef.getStyle());
			crosstab.setStyleInherit(cDef.isInheritStyle());
			crosstab.setClearCurStyle(false);
		} else {
			crosstab.setStyle("nullStyle*.css");
			crosstab.setColumnFldInfos(cols);
			crosstab.setRowFldInfos(rows);
			crosstab.setsmrFldInfos(aggs);
		}
		// Position is reset to 0 on both paths.
		crosstab.setPosition(0);
		return crosstab;
	}

	//Convert a FieldDef to CTHdFldInfo, which is used in a crosstable row/column header
	private static CTHdFldInfo getFieldInfo(FieldDef field, Vector<CTHdFldInfo> existedFields) {
		CTHdFldInfo fldInfo = null;
		// Matching uses the atom's instance name against the stored business-logic column name,
		// ignoring case; the first hit is taken and removed, so a second FieldDef with the same
		// name can only reuse another matching entry or gets a new info.
		String fieldInst = field.getField().getInstName();
		int size = existedFields == null ? 0 : existedFields.size();
		for (int i = 0; i < size; i++) {
			CTHdFldInfo f = existedFields.get(i);
			String name = f.get_blColumnName();
			if (fieldInst.equalsIgnoreCase(name)) {
				fldInfo = f;
				existedFields.remove(i);
				break;
			}
		}
		// Only newly created infos get WordWrap and Format; a reused info keeps its own
		// properties, and only its sort order and title are refreshed below.
		if (fldInfo == null) {
			fldInfo = new CTHdFldInfo(SBLANK, false);
			fldInfo.set_blColumnName(fieldInst);
			fldInfo.setProperty("WordWrap", "true");
			String format = field.getField().getFormatPattern();
			if (format != null) {
				fldInfo.setProperty("Format", format);
			}
		}
		// The definition's sort code is mapped through getEngineOrder, for example 2 becomes 3.
		fldInfo.set_sortOrder(ComponentDef2EngineInfo.getEngineOrder(field.getSort()));
		String label = field.getLabel();
		// A null label leaves the existing or default title in place.
		if (label != null) {
			fldInfo.set_title(label);
		}
		return fldInfo;
	}

	//Convert a FieldDef to CTSumFldInfo, which is used in a crosstable aggration
	private static CTSumFldInfo getSumInfo(FieldDef field, Vector<CTSumFldInfo> existedFields) {
		CTSumFldInfo sumInfo = null;
		String fieldInst = field.getField().getInstName();
		int size = existedFields == null ? 0 : existedFields.size();
		for (int i = 0; i < size; i++) {
			CTSumFldInfo f = existedFields.get(i);
			String name = f.get_blColumnName();
			if (fieldInst.equalsIgnoreCase(name)) {
				sumInfo = f;
				existedFields.remove(i);
				break;
			}
		}
		if (sumInfo == null) {
			sumInfo = new CTSumFldInfo();
			sumInfo.set_blColumnName(fieldInst);
			sumInfo.setProperty("WordWrap", "true");
			String format = null;
			// Without an aggregate function the atom's own format pattern is used; with one, the
			// function's result SQL type picks the default format, so a count over a text column
			// is formatted for the count's type rather than for text.
			if (field.getFunc() == null) {
				format = field.getField().getFormatPattern();
				if (format != null) {
					sumInfo.setProperty("Format", format);
				}
			} else {
				int sqlType = ObjectLogicFactory.getDataSetLogic().getFuncSqlType(field.getFunc(),
						field.getField().getSqlType());
				format = DataTypeUtils.getDefaultFormat(sqlType);
				sumInfo.setProperty("Format", format);
			}
		}

		String label = field.getLabel();
		if (label != null) {
			sumInfo.set_label(label);
		}
		// The aggregate function is set on every info, reused or new, even when it is null.
		sumInfo.set_aggFunc(field.getFunc());

		return sumInfo;
	}

	//Convert ChartDef to ChartDefinition
	public static ChartDefinition getChartDefinition(ChartDef chartDef, ChartDefinition existedDef) {
		boolean isDetail = chartDef.isDetail();
		FieldDef catDef = chartDef.getCategory();
		String catStr = null;
		if (catDef != null) {
			catStr = catDef.getField().getInstName();
		}
		FieldDef serDef = chartDef.getSeries();
		String serStr = null;
		if (serDef != null) {
			serStr = serDef.getField().getInstName();
		}
		// Category and series are passed as instance names; either is null when the definition has
		// none.
		ChartDefinition chartInfo = new ChartDefinition(catStr, serStr);

		List<ChartValueDef> primary = chartDef.getPrimaryChartValues();
		List<ChartValueDef> secondary = chartDef.getSecondaryChartValues();
		int primaryS = primary == null ? 0 : primary.size();
		int secondaryS = secondary == null ? 0 : secondary.size();

		ChartValueDef v = null;
		List<FieldDef> atoms = null;
		List<String[]> values = null;
		FieldDef atm = null;
		String[] value = null;
		int type;
		int atS;
		int j;
		for (int i = 0; i < primaryS; i++) {
			// Get the chart values
			v = primary.get(i);
			atoms = v.getValues();
			// Each atom becomes a triple: index 0 is a kind code ("1" constant, "2" AVG resource,
			// "0" otherwise), index 1 the display name, index 2 the instance name or, for a
			// constant, the first element of its real value.
			values = new ArrayList<String[]>();
			// the dimensions of the values, joined by ';'
			String dataSize = SBLANK;
			atS = atoms.size();
			for (j = 0; j < atS; j++) {
				atm = atoms.get(j);
				value = new String[3];
				type = atm.getField().getResourceType();
				// the instance name by default
				value[2] = atm.getField().getInstName();
				// if is a constant column
				if (type == ResourceTypes.CONSTANT.intType()) {
					value[0] = (String.valueOf(1));
					value[2] = String.valueOf(atm.getField().getRealValue()[0]);
				}// if is a calculate column
				else if (type == ResourceTypes.AVG.intType()) {
					value[0] = String.valueOf(2);
				}// if is other column
				else {
					value[0] = String.valueOf(0);
				}
				value[1] = atm.getField().getDispName();
				values.add(value);
			}
			// The value dimensions are joined with ';' and the trailing separator cut off, for
			// example dims {2, 3} give "2;3;" and then "2;3".
			int[] dims = v.getDim();
			int len = dims.length;
			for (int k = 0; k < len; k++) {
				dataSize += dims[k] + ";";
			}
			String type2 = v.getChartType();
			dataSize = dataSize.substring(0, dataSize.length() - 1);
			// The split size is set once per primary value group, so with several primary groups
			// the last one's dimensions remain.
			chartInfo.setDataSplitSize(dataSize);
			// The false argument marks these values as primary; the secondary loop passes true for
			// the same call.
			chartInfo.addType(type2, values, false, -1);
			// Drill-to-detail fields are copied from the existing definition for each value, keyed
			// by chart type, the value's instance name or constant text, and the primary/secondary
			// flag.
			if (existedDef != null) {
				int vLen = values.size();
				for (int k = 0; k < vLen; k++) {
					String showValue = values.get(k)[2];
					List<String> detailFields = existedDef.getShowValueGotoDetailFields(type2, showValue, false);
					if (detailFields != null) {
						chartInfo.setShowValueGotoDetailFields(type2, showValue, false, detailFields);
					}
				}
			}
		}
		// Secondary values are built the same way as primary ones but do not set the data split
		// size.
		for (int i = 0; i < secondaryS; i++) {
			// Get the chart values
			v = secondary.get(i);
			atoms = v.getValues();
			values = new ArrayList<String[]>();
			atS = atoms.size();
			for (j = 0; j < atS; j++) {
				atm = atoms.get(j);
				value = new String[3];
				value[2] = atm.getField().getInstName();
				type = atm.getField().getResourceType();
				// if is a constant column
				if (type == ResourceTypes.CONSTANT.intType()) {
					value[0] = (String.valueOf(1));
					value[2] = String.valueOf(atm.getField().getRealValue()[0]);
				}// if is a calculate column
				else if (type == ResourceTypes.AVG.intType()) {
					value[0] = String.valueOf(2);
				}// if is other column
				else {
					value[0] = String.valueOf(0);
				}
				value[1] = atm.getField().getDispName();
				values.add(value);
			}

			String type2 = v.getChartType();
			chartInfo.addType(type2, values, true, -1);
			if (existedDef != null) {
				int vLen = values.size();
				for (int k = 0; k < vLen; k++) {
					String showValue = values.get(k)[2];
					List<String> detailFields = existedDef.getShowValueGotoDetailFields(type2, showValue, true);
					if (detailFields != null) {
						chartInfo.setShowValueGotoDetailFields(type2, showValue, true, detailFields);
					}
				}
			}
		}
		// The remaining chart-wide settings are copied after all value groups are added.
		chartInfo.setDetail(isDetail);
		chartInfo.setBVData(true);
		chartInfo.setIsRealTimeChart(chartDef.isRealTime());
		chartInfo.setRefreshInterval(chartDef.getRtInterval());
		chartInfo.setDisplayValueNumber(chartDef.getDisplayValueNumber());
		FieldDef mf = chartDef.getMotionFiled();
		if (mf != null) {
			chartInfo.setMotionField(mf.getField().getInstName());
		}
		return chartInfo;
	}

	/**
	 * Codes 0 and 1 pass through unchanged; every other code, including negative ones, maps to 3.
	 */
	private static int getEngineOrder(int ord) {
		switch (ord) {
			case 0:
				return 0;
			case 1:
				return 1;
			default:
				return 3;
		}
	}

	//Convert a FieldDef to a Group
	public static GroupInfo getGroupInfo(FieldDef dimDef) {
		// A null definition yields null rather than a group.
		if (dimDef == null) {
			return null;
		}
		int sort = dimDef.getSort();
		GroupInfo group = new GroupInfo(null, null, sort);
		// Without attributes the group only carries the sort from the definition.
		Properties attrs = dimDef.getAttributes();
		if (attrs == null) {
			return group;
		}
		String selType = attrs.getProperty("selType");
		if (selType != null) {
			group.getAdvOption().setSelectType(selType);
			// The skip count is read only for selection types other than ALL, defaulting to 0 when
			// the "skip" attribute is absent.
			if (!selType.equalsIgnoreCase("ALL")) {
				int selSkip = Integer.parseInt(attrs.getProperty("skip", "0"));
				group.getAdvOption().setSelectSkip(selSkip);
			}
		}
		String selN = attrs.getProperty("selN");
		if (selN != null) {
			group.getAdvOption().setSelectN(Integer.parseInt(selN));
		}
		// When isBaseOn is true, baseOnOrder must hold an integer, since it is parsed with no
		// default.
		boolean isBaseOn = Boolean.parseBoolean(attrs.getProperty("isBaseOn", "false"));
		if (isBaseOn) {
			String baseOn = attrs.getProperty("baseOn");
			int bSort = Integer.parseInt(attrs.getProperty("baseOnOrder"));
			SortInfo sortInfo = new SortInfo(baseOn, bSort);
			group.addSortInfo(sortInfo);
		}
		// KeepOthers is always set from the attribute, false when absent; the other-group name is
		// read only when it is true.
		boolean isOther = Boolean.parseBoolean(attrs.getProperty("isOther", "false"));
		group.getAdvOption().setKeepOthers(isOther);
		if (isOther) {
			String other = attrs.getProperty("other");
			group.getAdvOption().setOtherName(other);
		}

		// A range type is applied only when the field's SQL type supports date/time grouping by
		// range; otherwise the attribute is parsed and ignored.
		String rangeTypeStr = attrs.getProperty("rangeType", null);
		if (rangeTypeStr != null) {
			int rangeType = Integer.parseInt(rangeTypeStr);
			int sqlType = dimDef.getField().getSqlType();
			if (SpecFunctionKit.supportDateTimeGroupByRange(sqlType)) {
				SpecialFunction specFunc = SpecFunctionKit.buildDefaultDateTimeGroupBySpecFunc(rangeType);
				group.setSpecialFunction(specFunc);
			}
		}
		return group;
	}

	//Convert a TableDef to a TableInfo
	public static TableInfo getTableInfo(TableDef compDef, Scope scope, TableInfo existedInfo) {
		//Reset some options according to the table type.
		setTableOptions(compDef);
		// setTableOptions runs first because it rewrites the definition's group-column,
		// combined-header and hide-detail flags, which are read further down.
		TableInfo sInfo = null;
		List<?> existedGroups = null;
		List<?> existedDetails = null;
		if (existedInfo != null) {
			sInfo = existedInfo;
			existedGroups = sInfo.getGroupInfos();
			// Only the first DetailInfo among the row infos supplies reusable detail fields, and
			// its list is cloned so reuse removes entries from the copy only.
			Vector<?> rowInfos = sInfo.getRowInfo();
			int size = rowInfos.size();
			for (int i = 0; i < size; i++) {
				Object o = rowInfos.get(i);
				if (o instanceof DetailInfo) {
					existedDetails = (List<?>) (((DetailInfo) o).getDisplayInfos().clone());
					break;
				}
			}
			List<?> children = sInfo.getChildren();
			int size1 = children == null ? 0 : children.size();
			// Children are removed from the last index down, so each removal leaves the remaining
			// indexes valid.
			for (int i = size1 - 1; i >= 0; i--) {
				sInfo.removeChild(i);
			}
			sInfo.setStyle("nullStyle*.css");
		} else {
			sInfo = new TableInfo(null, null, new Vector<>());
			sInfo.setHorizontal(false);
			sInfo.setStyle(compDef.getStyle());
			sInfo.setStyleInherit(compDef.isInheritStyle());
			sInfo.setClearCurStyle(true);
		}
		// hideDetail is read here, after setTableOptions; for table type 3 it is true and every
		// detail is created invisible.
		int type = compDef.getType();
		boolean hideDetail = compDef.isHideDetail();

		List<HeaderDef> headerDefs = compDef.getHeaders();
		// Create table headers according to specified type
		if (headerDefs != null) {
			int hSize = headerDefs.size();
			for (int i = 0; i < hSize; i++) {
				HeaderDef e = headerDefs.get(i);
				HeaderInfo header = ComponentDef2EngineInfo.convertHeaderInfo(type, e, scope, null);
				sInfo.addHeaderInfo(header);
			}
		} else {
			// Without header definitions the table still gets one empty header.
			HeaderInfo header = new HeaderInfo(new Vector());
			sInfo.addHeaderInfo(header);
		}

		// Build the nested groups, if any, and add the details to the innermost one
		List<GroupDef> groups = compDef.getGroups();
		// With no groups, details are added directly to the table.
		if (groups == null) {
			List<DetailDef> details = compDef.getDetails();
			int dSize = details == null ? 0 : details.size();
			for (int i = 0; i < dSize; i++) {
				DetailDef dDef = details.get(i);
				DetailInfo o = ComponentDef2EngineInfo.convertDetailInfo(compDef, dDef, sInfo.getHeaderInfo(), scope,
						hideDetail, (List<?>) existedDetails);
				sInfo.addChild(o);
			}
		} else {
			GroupInfo root = null;
			GroupInfo parent = null;
			GroupDef gDef = null;
			int gSize = groups.size();
			// Each group is attached to the previous one by convertGroupInfo, forming one chain;
			// for groups [Region, City] the result is Region containing City.
			for (int i = 0; i < gSize; i++) {
				gDef = groups.get(i);
				GroupInfo group = ComponentDef2EngineInfo.convertGroupInfo(compDef, gDef, parent, scope,
						(List<?>) existedGroups);
				if (i == 0) {
					root = group;
				}
				parent = group;
			}
			List<DetailDef> details = compDef.getDetails();
			int dSize = details == null ? 0 : details.size();
			for (int i = 0; i < dSize; i++) {
				DetailDef dDef = details.get(i);
				DetailInfo o = ComponentDef2EngineInfo.convertDetailInfo(compDef, dDef, sInfo.getHeaderInfo(), scope,
						hideDetail, (List<?>) existedDetails);
				// All details go into the innermost group, the last one built.
				parent.addChild(o);
			}
			// Only the outermost group is added to the table; the rest hang below it.
			sInfo.addChild(root);
		}
		List<FooterDef> footerDefs = compDef.getFooters();

		// Create table footers according to specified type
		if (footerDefs != null) {
			int fSize = footerDefs.size();
			for (int i = 0; i < fSize; i++) {
				FooterDef e = footerDefs.get(i);
				FooterInfo footer = ComponentDef2EngineInfo.convertFooterInfo(type, e, scope, null);
				sInfo.addFooterInfo(footer);
			}
		} else {
			// Without footer definitions the table still gets one empty footer.
			FooterInfo footer = new FooterInfo(new Vector());
			sInfo.addFooterInfo(footer);
		}
		// Table environment and static positioning are set on both new and reused tables.
		sInfo.setTableEnv(1);
		sInfo.setProperty("position", "static");
		return sInfo;
	}

	/**
	 * The label falls back to the atom's display name when the definition has none.
	 */
	private static DisplayFieldInfo convertFieldInfo(FieldDef fieldDef, Object titleAttachingPlace, Scope scope,
			List<?> existedFields, int tableType) {
		Atom field = fieldDef.getField();
		boolean isNew = false;
		String agg = null;
		String label = fieldDef.getLabel();
		if (label == null) {
			label = field.getDispName();
		}
		JetUResourceEntity en;
		DisplayFieldInfo fieldInfo = null;
		String fieldInst = field.getInstName();
		int size = existedFields == null ? 0 : existedFields.size();
		// Reuse matches on the display field's BL name, ignoring case, and removes the match from
		// the caller's list.
		for (int i = 0; i < size; i++) {
			DisplayFieldInfo f = (DisplayFieldInfo) existedFields.get(i);
			String name = f.getBLName();
			if (fieldInst.equalsIgnoreCase(name)) {
				fieldInfo = f;
				existedFields.remove(i);
				break;
			}
		}
		if (fieldInfo == null) {
			fieldInfo = new DisplayFieldInfo(fieldInst, null, label, titleAttachingPlace);
			isNew = true;
			int sqlType = fieldDef.getField().getSqlType();
			// New BLOB and LONGVARBINARY fields get a distinct render type; reused fields keep
			// theirs.
			if (sqlType == java.sql.Types.BLOB || sqlType == java.sql.Types.LONGVARBINARY) {
				fieldInfo.setRenderType(3);
			}
		}
		fieldInfo.setFieldType(field.getFieldType());
		fieldInfo.setDisplayName(label);
		int type = field.getResourceType();
		// An aggregation atom must resolve in the scope to a MeasureInfo, whose aggregate function
		// and referenced mapping name become the summary settings.
		if (type == ResourceTypes.AGGREGATION.intType()) {
			String qualifiedName = field.getInstName();
			BLNode blNode = scope.getBLNodeByBLQualifyName(qualifiedName);
			agg = ((MeasureInfo) blNode).getAggFunction();
			String baseField = ((MeasureInfo) blNode).getRefMappingName();
			fieldInfo.setSummaryInfo(true, agg, null);
			fieldInfo.setSumOnFieldName(baseField);

			// For a new aggration field in a table of type 0, create a
			// new auto label field as its title
			if (isNew && tableType == 0) {
				DisplayFieldInfo autoLabel = new DisplayFieldInfo(null, null, field.getDispName(), null);
				autoLabel.setFieldType(9);
				fieldInfo.setTitle(autoLabel);
			}
		}

		// Resource properties and defaults are filled only for new infos, using the aggregate
		// function found above, or null for other fields.
		if (isNew) {
			en = getResourceEntity(scope, fieldInst);
			fillFieldInfo(fieldInfo, en, agg);
		}
		// WordWrap is set to false on every field, and Format is overwritten only by a non-blank
		// pattern.
		fieldInfo.setProperty("WordWrap", "false");
		String format = field.getFormatPattern();
		if (format != null && format.trim().length() > 0) {
			fieldInfo.setProperty("Format", format);
		}
		return fieldInfo;
	}

	/**
	 * When no header is passed, a new one is created with the fixed height; group conversion
	 * passes existing group headers here by position.
	 */
	private static HeaderInfo convertHeaderInfo(int tableType, HeaderDef hDef, Scope scope, HeaderInfo existed) {
		HeaderInfo header = existed;
		if (existed == null) {
			header = new HeaderInfo(new Vector(), 0, 0);
			header.setProperty("Height", Integer.toString(1037));
		}
		// Matching runs against a copy of the header's display infos, so removals during matching
		// leave the header's own list unchanged while converted fields are appended to it.
		List<?> existedFields = (List<?>) (header.getDisplayInfos().clone());
		List<FieldDef> fields = hDef.getFields();
		int fSize = fields == null ? 0 : fields.size();
		for (int j = 0; j < fSize; j++) {
			FieldDef fe = fields.get(j);
			DisplayFieldInfo o = ComponentDef2EngineInfo.convertFieldInfo(fe, header, scope, (List<?>) existedFields,
					tableType);
			// Set how the column is shown according to the table type
			ComponentDef2EngineInfo.setColumnType(fe, o, tableType);
			// A title, when present, is added before its field so it appears ahead of it.
			if (o.getTitle() != null) {
				header.addDisplayInfo(o.getTitle());
			}
			header.addDisplayInfo(o);
		}
		header.setProperty("repeat", "false");
		return header;
	}

	/**
	 * Mirrors convertHeaderInfo for footers but does not set the repeat property.
	 */
	private static FooterInfo convertFooterInfo(int tableType, FooterDef fDef, Scope scope, FooterInfo existed) {
		FooterInfo footer = existed;
		if (existed == null) {
			footer = new FooterInfo(new Vector(), 0, 0);
			footer.setProperty("Height", Integer.toString(1037));
		}
		List<?> existedFields = (List<?>) (footer.getDisplayInfos().clone());
		List<FieldDef> fields = fDef.getFields();
		int fieldSize = fields == null ? 0 : fields.size();
		for (int j = 0; j < fieldSize; j++) {
			FieldDef fe = fields.get(j);
			DisplayFieldInfo o = ComponentDef2EngineInfo.convertFieldInfo(fe, footer, scope, (List<?>) existedFields,
					tableType);
			// Set how the column is shown according to the table type
			ComponentDef2EngineInfo.setColumnType(fe, o, tableType);
			if (o.getTitle() != null) {
				footer.addDisplayInfo(o.getTitle());
			}
			footer.addDisplayInfo(o);
		}
		return footer;
	}

	private static GroupInfo convertGroupInfo(TableDef tDef, GroupDef gDef, GroupInfo parent, Scope scope,
			List<?> existedGroups) {
		FieldDef gField = null;
		Atom ge = null;
		String groupby = null;
		GroupInfo group = null;
		List<?> existedHInfos = null;
		List<?> existedFInfos = null;

		gField = gDef.getField();
		ge = gField.getField();
		groupby = ge.getInstName();
		// An existing group is matched by its group field's BL name and its header and footer
		// lists are kept for reuse by index; unlike field matching, the group is not removed from
		// the list.
		int size = existedGroups == null ? 0 : existedGroups.size();
		for (int i = 0; i < size; i++) {
			GroupInfo g = (GroupInfo) existedGroups.get(i);
			String gName = g.getGroupFieldInfo().getBLName();
			if (groupby.equalsIgnoreCase(gName)) {
				group = g;
				existedHInfos = g.getHeaderInfos();
				existedFInfos = g.getFooterInfos();
				break;
			}
		}
		if (group == null) {
			// New groups are built from the atom's instance name and the definition's sort.
			group = new GroupInfo(ge.getInstName(), null, gField.getSort(), null, true);
		}
		group.setIndentSize(0);
		group.setIndentGroupName(true);

		group.getGroupFieldInfo().setDisplayName(ge.getDispName());
		// Sort type, display name, indent settings and group type are set on new and reused groups
		// alike.
		group.setSortType(gField.getSort());
		group.setGroupType(0);

		// Apply the options of the TableDef to the group
		group.setCreateGroupColumn(tDef.isCreateGroupColumn());
		group.setCombineGroupHeader(tDef.isCombineGroupHeaders());
		String format = ge.getFormatPattern();
		if (format != null) {
			group.getGroupFieldInfo().setProperty("Format", format);
		}
		List<HeaderDef> headers = gDef.getHeaders();
		if (headers != null) {
			int hSize = headers.size();
			for (int i = 0; i < hSize; i++) {
				HeaderDef he = headers.get(i);
				HeaderInfo existedHInfo = null;
				// The i-th existing header is reused only when one exists at that index; extra
				// definitions create new headers.
				if (existedHInfos != null && existedHInfos.size() > i) {
					existedHInfo = (HeaderInfo) existedHInfos.get(i);
				}
				HeaderInfo o = ComponentDef2EngineInfo.convertHeaderInfo(tDef.getType(), he, scope, existedHInfo);
				group.addHeaderInfo(o);
			}
		} else {
			// A group with no header definitions gets one header built from an empty HeaderDef.
			HeaderInfo o = ComponentDef2EngineInfo.convertHeaderInfo(tDef.getType(), new HeaderDef(), scope, null);
			group.addHeaderInfo(o);
		}
		List<FooterDef> footers = gDef.getFooters();
		if (footers != null) {
			int fSize = footers.size();
			for (int i = 0; i < fSize; i++) {
				FooterDef fe = footers.get(i);
				FooterInfo existedFInfo = null;
				if (existedFInfos != null && existedFInfos.size() > i) {
					existedFInfo = (FooterInfo) existedFInfos.get(i);
				}
				FooterInfo o = ComponentDef2EngineInfo.convertFooterInfo(tDef.getType(), fe, scope, existedFInfo);
				group.addFooterInfo(o);
			}
		} else {
			FooterInfo o = new FooterInfo(new Vector());
			group.addFooterInfo(o);
		}

		// Old children are cleared so the next group or the details can be attached without
		// keeping stale rows.
		group.clearChildren();

		// Linking to the parent here is what builds the group chain in getTableInfo; the first
		// group has no parent.
		if (parent != null) {
			parent.addChild(group);
		}
		return group;
	}

	private static DetailInfo convertDetailInfo(TableDef tDef, DetailDef dDef, HeaderInfo header, Scope scope,
			boolean hideDetail, List<?> existedDetails) {
		// A new DetailInfo is created on every call; only its fields can be reused from
		// existedDetails.
		DetailInfo detail = new DetailInfo(new Vector<>(), false, false, false);
		// The Invisible property carries the hideDetail flag, so type-3 tables hide every detail
		// row.
		detail.setProperty("Invisible", Boolean.toString(hideDetail));
		Collection<FieldDef> fields = dDef.getFieldDefs();
		DisplayFieldInfo fieldInfo;
		int type = tDef.getType();
		for (FieldDef field : fields) {
			fieldInfo = ComponentDef2EngineInfo.convertFieldInfo(field, header, scope, existedDetails, type);
			detail.addDisplayInfo(fieldInfo);
		}
		detail.setProperty("Height", Integer.toString(1037));
		return detail;
	}

	/**
	 * For type -1 the field's position is used directly as the summary-column value; type 3 gives
	 * 0; type 2 with a position other than -1 gives 2 and records the position, for example
	 * position 4 yields 2 and detail index 4; everything else gives 1.
	 */
	private static void setColumnType(FieldDef fieldDef, DisplayFieldInfo fieldInfo, int type) {
		if (type == -1) {
			fieldInfo.setShowSummaryColumn(fieldDef.getPosition());
		} else {
			int position = fieldDef.getPosition();
			if (type == 3) {
				fieldInfo.setShowSummaryColumn(0);
			} else if (position != -1 && type == 2) {
				fieldInfo.setShowSummaryColumn(2);
				fieldInfo.setDetailColumnIndex(position);
			} else {
				fieldInfo.setShowSummaryColumn(1);
			}
		}
	}

	/**
	 * Reset the group column, combined group header and hidden detail options
	 * according to the table type.
	 * 
	 * @param tDef The object containing table definition. The data in this
	 *            parameter will be modified by this method.
	 */
	private static void setTableOptions(TableDef tDef) {
		// Types 0 to 3 each set all three flags; any other type leaves the definition's flags as
		// they were.
		int type = tDef.getType();
		switch (type) {
		case 0:
			tDef.setCreateGroupColumn(false);
			tDef.setCombineGroupHeaders(false);
			tDef.setHideDetail(false);
			break;
		case 1:
			tDef.setCreateGroupColumn(true);
			tDef.setCombineGroupHeaders(false);
			tDef.setHideDetail(false);
			break;
		case 2:
			tDef.setCreateGroupColumn(true);
			tDef.setCombineGroupHeaders(true);
			tDef.setHideDetail(false);
			break;
		case 3:
			tDef.setCreateGroupColumn(true);
			tDef.setCombineGroupHeaders(true);
			tDef.setHideDetail(true);
			break;
		}
	}

	/**
	 * Returns null when the qualified name is not found in the scope.
	 */
	private static JetUResourceEntity getResourceEntity(Scope s, String qName) {
		DataElementInfo element = (DataElementInfo) s.getBLNodeByBLQualifyName(qName);
		if (element == null) {
			return null;
		}
		Object o = null;
		// A formula element yields its formula entity directly.
		if (element instanceof JetRptFlyFormula) {
			o = ((JetRptFlyFormula) element).getJetUFormula();
		} else if (element instanceof JetRptFlyMeasure) {
			// A measure is resolved through its based field: the field is looked up by qualified
			// display name and then resolved again by its BL qualified name, recursively.
			String qBaseName = ((JetRptFlyMeasure) element).getBasedFieldName();
			DataElementInfo node = (DataElementInfo) s.getBLNodeByQualifiedDisplayName(qBaseName);
			if (node != null) {
				o = getResourceEntity(s, node.getBLQualifyName());
			}
		} else {
			// Any other element is looked up by its reference mapping name in the database named
			// by the scope's data source.
			JetUUniverse univ = s.getCatalog();
			String dsName = s.getDataSourceName();
			o = univ.getDatabase(dsName).getResourceByName(element.getRefMappingName());
		}
		return (JetUResourceEntity) o;
	}

	/**
	 * Only properties not already set on the info are copied, so values set earlier are never
	 * overwritten.
	 */
	private static void fillFieldInfo(DisplayFieldInfo fldinfo, JetUResourceEntity en, String funcstr) {
		JetProperty newProp;
		String key;
		String v;
		Hashtable<?, ?> newProps = en.getProperties();
		Enumeration<?> keys = newProps.keys();
		while (keys.hasMoreElements()) {
			key = (String) keys.nextElement();
			newProp = (JetProperty) newProps.get(key);
			// Columnable properties are skipped; all other properties are copied in their unit
			// string form when it is not null.
			if (!(newProp instanceof JetColumnable) && !(newProp instanceof JetBLColumnable)) {
				if (fldinfo.getProperty(key) == null) {
					v = newProp.toUnitString();
					if (v != null) {
						fldinfo.setProperty(key, v);
					}
				}
			}
		}
		// Three properties named by ID are filled with defaults from the data set logic when still
		// unset, computed from the entity and the aggregate function.
		if (fldinfo.getProperty(PropertyNameConstant.getNameByID(800)) == null) {
			fldinfo.setProperty(PropertyNameConstant.getNameByID(800),
					ObjectLogicFactory.getDataSetLogic().getDefaultFormat(en, funcstr));
		}
		if (fldinfo.getProperty(PropertyNameConstant.getNameByID(1760)) == null) {
			fldinfo.setProperty(PropertyNameConstant.getNameByID(1760),
					ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(en, funcstr));
		}
		if (fldinfo.getProperty(PropertyNameConstant.getNameByID(979)) == null) {
			fldinfo.setProperty(PropertyNameConstant.getNameByID(979),
					ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(en, funcstr));
		}
	}

	/**
	 * A passed map is updated in place; otherwise a new one is created, and a root marker, when
	 * present, replaces the marker info.
	 */
	public static GMapInfo getGMapInfo(GMapDef mapDef, Scope scope, GMapInfo existed) {
		GMapInfo mapInfo = existed;
		if (existed == null) {
			mapInfo = new GMapInfo(false, null);
		}
		mapInfo.setPropertyNormalValue("GeographicData", mapDef.getGeoDicName());
		mapInfo.setPropertyNormalValue("MapType", Integer.toString(mapDef.getGeoType()));

		GMarkerDef markerDef = mapDef.getRootMarker();

		if (markerDef != null) {
			GMarkerInfo markerInfo = convertGMarkerDef(markerDef);
			mapInfo.setGMarkerInfo(markerInfo);
		}

		return mapInfo;
	}

	private static GMarkerInfo convertGMarkerDef(GMarkerDef markerDef) {
		Atom field = markerDef.getField();
		GMarkerInfo markerInfo = new GMarkerInfo(field.getInstName(), field.getMappingName());
		// Location and tip are stored as formula values when flagged, otherwise as plain values.
		if (markerDef.isLocationFormula()) {
			markerInfo.setPropertyValue("Location", markerDef.getLocation(), true, 0);
		} else {
			markerInfo.setPropertyNormalValue("Location", markerDef.getLocation());
		}

		if (markerDef.isTipFormula()) {
			markerInfo.setPropertyValue("MarkTip", markerDef.getTip(), true, 0);
		} else {
			markerInfo.setPropertyNormalValue("MarkTip", markerDef.getTip());
		}
		markerInfo.setPropertyNormalValue("DefaultIcons", Boolean.toString(markerDef.isUseDefault()));
		markerInfo.setPropertyNormalValue("Image", markerDef.getIconURL());
		markerInfo.setPropertyNormalValue("Shadow", markerDef.getShadowURL());
		markerInfo.setPropertyNormalValue("ImageWidth", Integer.toString(markerDef.getIconWidth()));
		markerInfo.setPropertyNormalValue("ImageHeight", Integer.toString(markerDef.getIconHeight()));
		markerInfo.setPropertyNormalValue("ShadowWidth", Integer.toString(markerDef.getShadowWidth()));
		markerInfo.setPropertyNormalValue("ShadowHeight", Integer.toString(markerDef.getShadowHeight()));
		markerInfo.setPropertyNormalValue("ImageProportion", Boolean.toString(markerDef.isImgProportion()));

		// Sub-markers are converted recursively, so a chain of any depth is copied until a marker
		// has no sub-marker.
		GMarkerDef subMarkerDef = markerDef.getSubMarker();
		if (subMarkerDef != null) {
			GMarkerInfo subMarkerInfo = convertGMarkerDef(subMarkerDef);
			markerInfo.setSubGMarkerInfo(subMarkerInfo);
		}
		return markerInfo;
	}
}

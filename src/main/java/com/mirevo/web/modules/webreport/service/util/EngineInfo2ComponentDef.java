/*
 * Converts report-engine objects (a chart platform, a crosstab, a table, a geographic map and a
 * label template) into the web-side definition beans ChartDef, CrosstabDef, TableDef, GMapDef and
 * LabelDef. Each public entry point reads the engine's info objects, usually through
 * ObjectLogicFactory. Where a business scope is built, it resolves business-layer names to display
 * names through DataKit.getBLNode, then fills Atom and FieldDef beans with field and resource
 * types. The dataset's pre-filter condition is translated by ExpressionKit with the dataset passed
 * as its dependency. A ConditionException is logged and leaves the expression unset. Every method
 * is static and shares no state; table conversion nests headers, groups, details and footers
 * through one field converter, and marker conversion recurses through sub-markers.
 */
package com.mirevo.web.modules.webreport.service.util;

import chart.ChartDefinition;
import chart.ChartPropertyValues;
import chart.data.ChartTypeInfo;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.Atom;
import com.mirevo.web.beans.ChartDef;
import com.mirevo.web.beans.ChartValueDef;
import com.mirevo.web.beans.CrosstabDef;
import com.mirevo.web.beans.DetailDef;
import com.mirevo.web.beans.Expression;
import com.mirevo.web.beans.FieldDef;
import com.mirevo.web.beans.FieldTypes;
import com.mirevo.web.beans.FontDef;
import com.mirevo.web.beans.FooterDef;
import com.mirevo.web.beans.GMapDef;
import com.mirevo.web.beans.GMarkerDef;
import com.mirevo.web.beans.GroupDef;
import com.mirevo.web.beans.HeaderDef;
import com.mirevo.web.beans.LabelDef;
import com.mirevo.web.beans.ResourceTypes;
import com.mirevo.web.beans.TableDef;
import com.mirevo.web.modules.component.service.util.DataKit;
import com.mirevo.web.modules.component.service.util.ExpressionKit;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.service.Logger;

import java.awt.Color;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.controls.JetUnitNumber;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTCrossTab;
import jet.report.chart.JetRptChartPlatform;
import jet.report.gmap.JetRptGMap;
import jet.report.onTheFlyFormula.Scope;
import jet.report.specialFunc.SpecialFunction;
import jet.report.specialFunc.grpByRange.DateTimeIntervalGrpBy;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectInfo.AdvanceOption;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.ColumnInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GMapInfo;
import jet.reportLogic.objectInfo.GMarkerInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.businesslogic.impl.DetailInfo;

/**
 * Stateless helper with only static methods, so it can be called from any thread without setup.
 */
public class EngineInfo2ComponentDef {
	/**
	 * Builds a ChartDef in a fixed order: detail flag and style, then category, series and motion
	 * group fields, then primary and secondary value lists, then the filter expression and
	 * real-time settings.
	 */
	public static ChartDef getChartDef(JetRptChartPlatform platform){
		ChartDef chartDef = new ChartDef();
		// The scope is what DataKit.getBLNode searches when it turns a business-layer name into a
		// node for the motion field and the value fields.
		Scope scope = DataKit.buildBusinessScope(platform);
		DataSet dataset = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(platform);
		ChartDefinition chartInfo = platform.getChartDefinition();
		boolean isDetail = chartInfo.isDetail();
		chartDef.setDetail(isDetail);
		if (platform.styleName != null) {
			chartDef.setStyle(platform.styleName.toString());
		}
		if (platform.styleInherit != null) {
			chartDef.setInheritStyle(platform.styleInherit.get());
		}
		// Index 0 is the category display name and index 1 the series display name; each is read
		// only when its field is non-null.
		String[] disnames=platform.getCategoryAndSeriesDisplayName();
		String catStr = chartInfo.getCategory();
		if(catStr!=null){
			FieldDef catDef = new FieldDef();
			Atom atom = new Atom();
			atom.setDispName(disnames[0]);
			atom.setInstName(catStr);
			atom.setFieldType(FieldTypes.DBFIELD.intType());
			atom.setResourceType(ResourceTypes.GROUP.intType());
			catDef.setField(atom);
			chartDef.setCategory(catDef);
			// Copies sort order, top-N selection and date-range grouping from the engine's group
			// info into the field's attributes.
			setGroupInfo(platform.getCategoryGropInfo(), catDef);
		}
		String serStr = chartInfo.getSeries();
		if(serStr!=null){
			FieldDef serDef = new FieldDef();
			Atom atom = new Atom();
			atom.setDispName(disnames[1]);
			atom.setInstName(serStr);
			atom.setFieldType(FieldTypes.DBFIELD.intType());
			atom.setResourceType(ResourceTypes.GROUP.intType());
			serDef.setField(atom);
			chartDef.setSeries(serDef);
			setGroupInfo(platform.getSeriesGropInfo(), serDef);
		}
		
		String motionStr = chartInfo.getMotionField();
		if(motionStr!=null){
			FieldDef motionDef = new FieldDef();
			Atom atom = new Atom();
            // Unlike the value lookups below, this call is not wrapped in a try, so a failed
            // lookup ends getChartDef with the exception.
            BLNode blNode= DataKit.getBLNode(scope, motionStr);
			String motionDisp = blNode.getDisplayName();
			atom.setDispName(motionDisp);
			atom.setInstName(motionStr);
			atom.setFieldType(FieldTypes.DBFIELD.intType());
			atom.setResourceType(ResourceTypes.GROUP.intType());
			int sqlType = DataKit.getBLNodeSQLType(scope, blNode);
            atom.setSqlType(sqlType);
			motionDef.setField(atom);
			chartDef.setMotionFiled(motionDef);
			setGroupInfo(platform.getMotionGropInfo(), motionDef);
		}
		
		// The sequence holds chart type names in order: the first pSize entries key the Y1 map and
		// the rest key the Y2 map, so both loops depend on that ordering.
		List dataTypes = chartInfo.getChartDatasetSequence();  
		Map primary = chartInfo.getY1Datasets();
		int pSize = primary.size();
		for(int i=0; i<pSize; i++){
			String type=(String)dataTypes.get(i);
			ChartValueDef chartValue = new ChartValueDef(type);
			List vals = (List)primary.get(type);
			int vSize=vals.size();
			for(int j=0; j<vSize; j++){
				Atom a = new Atom();
				// Each entry is a string array: [0] is the value kind as a decimal string, [1] a
				// display name, [2] the business-layer name or, for constants, the constant text.
				String[] val = (String[])vals.get(j);
				String blName = val[2];
				String disName = val[1];
				try{
					// For kind "0" the stored display name is replaced by the node's current one;
					// if the lookup fails, the stored name in val[1] is kept and only an info
					// message is logged.
					if(val[0].equalsIgnoreCase(String.valueOf(0))){
						BLNode blNode=DataKit.getBLNode(scope, blName);
						disName = blNode.getDisplayName();
					}
				}catch(WRException e){
					if(Logger.I){
						Logger.logI("Cannot get BLDisplayName of "+blName+" in chart "); 
					}
				}
				a.setDispName(disName);
				a.setInstName(blName);
				a.setFieldType(FieldTypes.DBFIELD.intType());
				// Kind 1 becomes CONSTANT with val[2] as its value and kind 2 becomes AVG. Any
				// other kind becomes GROUP or DETAIL in a detail chart, depending on the node's
				// element type, and AGGREGATION otherwise. A non-numeric kind makes parseInt throw
				// NumberFormatException.
				int vType =Integer.parseInt(val[0]);  
				if(vType==1) {
					a.setResourceType(ResourceTypes.CONSTANT.intType());
					a.setRealValue(new String[]{val[2]});
				}
				else if(vType==2) {
					a.setResourceType(ResourceTypes.AVG.intType());
				}
				else {	
					if(isDetail){
						 // This lookup is also outside the try, so it can end the whole conversion
						 // on a bad name.
						 BLNode blNode = DataKit.getBLNode(scope, blName);
						 int elementType=blNode.getElementType();
						 if(elementType==4)
						   a.setResourceType(ResourceTypes.GROUP.intType());
						 else
							 a.setResourceType(ResourceTypes.DETAIL.intType());
					}
					else{
						a.setResourceType(ResourceTypes.AGGREGATION.intType());
					}
				}
				FieldDef valDef= new FieldDef();
				valDef.setField(a);
				chartValue.addValue(valDef);
			}
			int intType =ChartPropertyValues.mapTypeFromStrToInt(type);
			int primType = ChartTypeInfo.getPrimType(intType);
			// For primary type 9 the dim array gets one entry per value, plus a leading 0 when the
			// count is even. For example, 4 values give [0,1,1,1,1] and 3 values give [1,1,1].
			if(primType == 9){
				int showValueCount = vals.size();
				int[] dim=null;
				if(showValueCount%2==0){ 
					dim=new int[showValueCount+1];
					dim[0]=0;
				}else{
					dim=new int[showValueCount];
					dim[0]=1;
				}
				int dLen=dim.length;
				for(int dIndex=1;dIndex<dLen;dIndex++){
					dim[dIndex]=1;
				}
				chartValue.setDim(dim);
			}
			// A split size such as "2;3" becomes dim [2,3] and overrides the dim set just above.
			// It is read again for every primary type and never for secondary ones.
			String dataSize = chartInfo.getDataSplitSize();
			if(dataSize!=null){
			    String[] dS = dataSize.split(";");
			    int len=dS.length;
			    int[] dim = new int[len];
			    for(int k=0;k<len;k++){
			    	dim[k]=Integer.parseInt(dS[k]);
			    }
			    chartValue.setDim(dim);
			}
			chartDef.addPrimaryChartValue(chartValue);
		 }
		 // Secondary types are the sequence entries from index pSize to the end. The value rules
		 // match the primary loop, except that no split size is applied.
		 Map secondary = chartInfo.getY2Datasets();
		 int tSize = dataTypes.size();
		 for(int i=pSize; i<tSize; i++){
			String type=(String)dataTypes.get(i);
			ChartValueDef chartValue = new ChartValueDef(type);
			List vals = (List)secondary.get(type);
			int vSize = vals.size();
			for(int j=0; j<vSize; j++){
				Atom a = new Atom();
				String[] val = (String[])vals.get(j);
				String blName = val[2];
				String disName = val[1];
				try{
					if(val[0].equalsIgnoreCase(String.valueOf(0))){
						BLNode blNode=DataKit.getBLNode(scope, blName);
						disName = blNode.getDisplayName();
					}
				}catch(WRException e){
					if(Logger.I){
						Logger.logI("Cannot get BLDisplayName of "+blName+" in chart ");   
					}
				}
				a.setDispName(disName);
				a.setInstName(blName);
				a.setFieldType(FieldTypes.DBFIELD.intType());
				int vType =Integer.parseInt(val[0]);  
				if(vType==1){ 
					a.setResourceType(ResourceTypes.CONSTANT.intType());					
					a.setRealValue(new String[]{val[2]});
				}else if(vType==2){
					a.setResourceType(ResourceTypes.AVG.intType());
				} else {
					if(isDetail){
						BLNode blNode = DataKit.getBLNode(scope, blName);
						int elementType=blNode.getElementType();
						if(elementType==4)
							a.setResourceType(ResourceTypes.GROUP.intType());
						else
							a.setResourceType(ResourceTypes.DETAIL.intType());
					}
					else{
						a.setResourceType(ResourceTypes.AGGREGATION.intType());
					}
				}
				FieldDef valDef= new FieldDef();
				valDef.setField(a);
				chartValue.addValue(valDef);
			}
			int intType =ChartPropertyValues.mapTypeFromStrToInt(type);
			int primType = ChartTypeInfo.getPrimType(intType);
			if(primType == 9){
				int showValueCount = vals.size();
				int[] dim=null;
				if(showValueCount%2==0){ 
					dim=new int[showValueCount+1];
					dim[0]=0;
				}else{
					dim=new int[showValueCount];
					dim[0]=1;
				}
				int dLen=dim.length;
				for(int dIndex=1;dIndex<dLen;dIndex++){
					dim[dIndex]=1;
				}
				chartValue.setDim(dim);
			}
			chartDef.addSecondaryChartValue(chartValue);
		}
		// Translates the dataset's pre-filter condition into a web Expression. On
		// ConditionException the error is wrapped with code 327684, logged, and the chart is
		// returned without an expression.
		try {
			IExpression iexp =  dataset.getPreIExpression(false);
			HashMap<String, Object> dependents = new HashMap<String, Object>();
			dependents.put(ExpressionKit.DEPEND_DATASET, dataset);
			Expression exp = ExpressionKit.transIExpression(iexp, dependents);
			chartDef.setExpression(exp);
		} catch (ConditionException e) {
			WRException we = new WRException(327684, e);
			Logger.logE(we);
		}
		
		// Real-time flag, refresh interval and displayed value count are copied as-is from the
		// chart definition.
		chartDef.setRealTime(chartInfo.getIsRealTimeChart());
		chartDef.setRtInterval(chartInfo.getRefreshInterval());
		chartDef.setDisplayValueNumber(chartInfo.getDisplayValueNumber());
		
		return chartDef;
	}
	
	
	/**
	 * Builds a CrosstabDef from column, row and summary header infos, keeping their order, then
	 * adds style, data source names and the filter expression.
	 */
	public static CrosstabDef getCrosstabDef(JetRptCTCrossTab crosstab){
		CrosstabDef cDef = new CrosstabDef();
		ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(crosstab);
		Scope scope = DataKit.buildBusinessScope(crosstab);
		CrosstableInfo cInfo = CrosstableInfo.getCrosstableInfo(crosstab);
		Vector<CTHdFldInfo> cols = cInfo.getColumnFldInfos();
		for(int i=0; i<cols.size(); i++){
			CTHdFldInfo fldInfo = cols.get(i);
			// Column and row fields both go through the header overload, so they are always GROUP
			// fields with a mapped sort order.
			cDef.addColumnField(getFieldDef(fldInfo, scope));
		}
		Vector rows = cInfo.getRowFldInfos();
		for(int i=0; i<rows.size(); i++){
			CTHdFldInfo fldInfo = (CTHdFldInfo)rows.get(i);
			cDef.addRowField(getFieldDef(fldInfo, scope));
		}
		Vector sums = cInfo.getSummaryFldInfos();
		for(int i=0; i<sums.size(); i++){
			CTSumFldInfo sumInfo = (CTSumFldInfo)sums.get(i);
			cDef.addSummaryField(getFieldDef(sumInfo, scope));
		}
		cDef.setInheritStyle(cInfo.isStyleInherit());
		cDef.setStyle(cInfo.getStyle());
		// Both the source names and the filter expression come from the dataset held by the
		// crosstable info.
		JetRptDataSet jDataSet = cInfo.getDataSet();
		cDef.setBusinessName(jDataSet.getBlName());
		cDef.setDataSourceName(jDataSet.getDataSourceName());
		cDef.setQueryName(jDataSet.getQueryName());
		try {
			IExpression iexp = jDataSet.getPreIExpression(false);
			HashMap<String, Object> dependents = new HashMap<String, Object>();
			dependents.put(ExpressionKit.DEPEND_DATASET, jDataSet);
			Expression exp = ExpressionKit.transIExpression(iexp, dependents);
			cDef.setExpression(exp);
		} catch (ConditionException e) {
			if(Logger.I){
				Logger.logI("Cannot get IExpression from JetRptDataSet");
			}
			WRException we = new WRException(327684, e);
			Logger.logE(we);
		}
		return cDef;
	}
	
	/**
	 * Builds a grouping field for a crosstab header. The display name falls back to the
	 * business-layer name when the lookup fails, and the resource type is always GROUP.
	 */
	private static FieldDef getFieldDef(CTHdFldInfo fldInfo, Scope scope){
		FieldDef field = new FieldDef();
		Atom atom = new Atom();
		String blName = fldInfo.get_blColumnName();
		String disName = blName;
		try {
			disName = DataKit.getBLNode(scope, blName).getDisplayName();
		} catch (WRException e) {
			if(Logger.I){
				Logger.logI("Cannot get BLDisplayName of "+blName+" in Crosstab ");   
			}
		}
		atom.setDispName(disName);
		atom.setInstName(blName);
		atom.setFieldType(FieldTypes.DBFIELD.intType());
		atom.setResourceType(ResourceTypes.GROUP.intType());
		field.setField(atom);
		// Engine sort codes pass through getOrder, so any code other than 0 or 1 ends up as 3.
		field.setSort(getOrder(fldInfo.get_sortOrder()));
		field.setLabel(fldInfo.get_title());
		return field;
	}
	
	/**
	 * Builds a summary field. The aggregate function and resource type are set only after a
	 * successful lookup, so a failed lookup leaves both unset and the display name equal to the
	 * business-layer name.
	 */
	private static FieldDef getFieldDef(CTSumFldInfo fldInfo, Scope scope){
		FieldDef field = new FieldDef();
		Atom atom = new Atom();
		String blName = fldInfo.get_blColumnName();
		String disName = blName;
		try {
			BLNode blNode = DataKit.getBLNode(scope, blName);
			disName = blNode.getDisplayName();
			String func = fldInfo.get_aggFunc();
			field.setFunc(func);
			// This DetailInfo is the business-logic node class, not the table row class of the
			// same name. A node that is neither DetailInfo nor MeasureInfo gets no resource type.
			if(blNode instanceof DetailInfo){
				atom.setResourceType(ResourceTypes.DETAIL.intType());
			}else if(blNode instanceof MeasureInfo){
				atom.setResourceType(ResourceTypes.AGGREGATION.intType());
			}
		} catch (WRException e) {
			if(Logger.I){
				Logger.logI("Cannot get BLDisplayName of "+blName+" in Crosstab ");   
			}
		}
		atom.setDispName(disName);
		atom.setInstName(blName);
		atom.setFieldType(FieldTypes.DBFIELD.intType());
		field.setField(atom);
		field.setLabel(fldInfo.get_label());
		return field;
	}
	
	/**
	 * Maps 0 to 0 and 1 to 1, and every other value to 3; for example, 2 or -1 both return 3.
	 */
	private static int getOrder(int ord){
		switch (ord) {
		case 0: 
			return 0;
		case 1: 
			return 1;
		default:
			return 3;
		}
	}
	
	/**
	 * Builds a TableDef by walking the table info in this order: headers, groups, detail rows,
	 * footers, then the filter expression.
	 */
	public static TableDef getTableDef(JetRptNewTable table) {
		Scope scope = DataKit.buildBusinessScope(table);
		TableInfo tInfo = ObjectLogicFactory.getTableLogic().getTableInfo(table);
		TableDef tDef = new TableDef();
		DataSet dataSet = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(table);
		tDef.setDataSourceName(dataSet.getDataSourceName());
		tDef.setQueryName(dataSet.getQueryName());
		tDef.setBusinessName(dataSet.getBlName());
		
		// True only when every type-1 column and every detail row is marked invisible.
		boolean hideDetail = hideDetail(tInfo);
		tDef.setHideDetail(hideDetail);
		Vector headerInfos = tInfo.getHeaderInfos();
		int size = headerInfos.size();
		for(int i=0; i<size; i++){
			HeaderInfo header = (HeaderInfo)headerInfos.get(i);
			HeaderDef headerDef = convertHeaderDef(scope, header);
			tDef.addHeader(headerDef);
		}
		tDef.setStyle(tInfo.getStyle());
		tDef.setInheritStyle(tInfo.isStyleInherit());
		Vector groupInfos = tInfo.getGroupInfos();
		// Both flags end up holding the values of the last group in the list, and stay false when
		// the table has no groups.
		boolean createGroupColumn = false;
		boolean combineGroupHeaders = false;
		int gSize = groupInfos.size();
		for(int i=0; i<gSize; i++){
			GroupInfo gInfo = (GroupInfo) groupInfos.get(i);
			createGroupColumn = gInfo.isCreateGroupColumn();
			combineGroupHeaders = gInfo.isCombineGroupHeader();
			GroupDef groupDef = convertGroupDef(scope, gInfo);
			tDef.addGroup(groupDef);
		}
		tDef.setCreateGroupColumn(createGroupColumn);
		tDef.setCombineGroupHeaders(combineGroupHeaders);
		Vector rowInfos = tInfo.getRowInfo();
		int size1 = rowInfos.size();
		for(int i=0; i<size1; i++){
			Object rowInfo = rowInfos.get(i);
			// Only detail rows become DetailDefs; any other row object in the list is skipped.
			if(rowInfo instanceof jet.reportLogic.objectInfo.DetailInfo){
				DetailDef dDef = convertDetailDef(scope, (jet.reportLogic.objectInfo.DetailInfo)rowInfo);
				tDef.addDetail(dDef);
			}
		}
		Vector footerInfos = tInfo.getFooterInfos();
		int size2 = footerInfos.size();
		for(int i=0; i<size2; i++){
			FooterInfo footer = (FooterInfo)footerInfos.get(i);
			FooterDef footerDef = convertFooterDef(scope, footer);
			tDef.addFooter(footerDef);
		}
		// Same expression translation as in the chart; a failure is logged and the table keeps no
		// expression.
		try {
			IExpression iexp = dataSet.getPreIExpression(false);
			HashMap<String, Object> dependents = new HashMap<String, Object>();
			dependents.put(ExpressionKit.DEPEND_DATASET, dataSet);
			Expression exp = ExpressionKit.transIExpression(iexp, dependents);
			tDef.setExpression(exp);
		} catch (ConditionException e) {
			WRException we = new WRException(327684, e);
			Logger.logE(we);
		}
		return tDef;
	}
	
	/**
	 * Copies the display field's own field type. When the business-layer name is null, the atom
	 * keeps only that type and no names or label are set.
	 */
	private static FieldDef convertFieldDef(Scope scope, DisplayFieldInfo whichField){
		FieldDef fDef = new FieldDef();
		Atom a = new Atom();
		fDef.setField(a);
		int type = whichField.getFieldType();
		a.setFieldType(type);
		String iName = whichField.getBLName();
		if(iName!=null){
			String dName = null;
			// On a failed lookup the error is logged, the display name stays null and the resource
			// type stays unset, but the instance name and label are still filled in.
			try {
				BLNode node = DataKit.getBLNode(scope, iName);
				dName = node.getDisplayName();
				a.setResourceType(DataKit.getResourceType(node));
			} catch (WRException e) {
				Logger.logE(e);
			}
			a.setDispName(dName);
			a.setInstName(iName);
			fDef.setLabel(whichField.getDisplayName());
		}
		return fDef;
	}
	
	private static HeaderDef convertHeaderDef(Scope scope, HeaderInfo hInfo){
		HeaderDef hDef = new HeaderDef();
		Vector fieldInfos = hInfo.getDisplayInfos();
		int fSize = fieldInfos.size();
		for(int i=0; i<fSize; i++){
			DisplayFieldInfo whichField = (DisplayFieldInfo)fieldInfos.get(i);
			// Header fields of type 9 and type 37 are left out; footers and details drop only type
			// 9.
			if(whichField.getFieldType()==9)
				continue;
			if(whichField.getFieldType()==37)
				continue;
			FieldDef fDef = convertFieldDef(scope, whichField);
			hDef.addField(fDef);
		}
		return hDef;
	}
	
	private static FooterDef convertFooterDef(Scope scope, FooterInfo fInfo){
		FooterDef footerDef = new FooterDef();
		Vector fieldInfos = fInfo.getDisplayInfos();
		int fSize = fieldInfos.size();
		for(int i=0; i<fSize; i++){
			DisplayFieldInfo whichField = (DisplayFieldInfo)fieldInfos.get(i);
			if(whichField.getFieldType()==9)
				continue;
			FieldDef fDef = convertFieldDef(scope, whichField);
			footerDef.addField(fDef);
		}
		return footerDef;
	}
	
	/**
	 * Converts one group level: the group field, then its own headers and footers, each converted
	 * the same way as at table level.
	 */
	private static GroupDef convertGroupDef(Scope scope, GroupInfo gInfo){
		GroupDef gDef = new GroupDef();
		int sortType = gInfo.getSortType();
		DisplayFieldInfo gFieldInfo = gInfo.getGroupFieldInfo();
		FieldDef gField = convertFieldDef(scope, gFieldInfo);
		//is a dimension,not detail col then modify fieldType to dbType
		gField.getField().setFieldType(FieldTypes.DBFIELD.intType());
		gField.getField().setResourceType(ResourceTypes.GROUP.intType());
		gField.setSort(sortType);
		gDef.setField(gField);
		Vector headerInfos = gInfo.getHeaderInfos();
		int hSize = headerInfos.size();
		for(int i=0; i<hSize; i++){
			HeaderInfo hInfo = (HeaderInfo)headerInfos.get(i);
			HeaderDef hDef = convertHeaderDef(scope, hInfo);
			gDef.addHeader(hDef);
		}
		Vector footerInfos = gInfo .getFooterInfos();
		int fSize = footerInfos.size();
		for(int i=0; i<fSize; i++){
			FooterInfo fInfo = (FooterInfo)footerInfos.get(i);
			FooterDef fDef = convertFooterDef(scope, fInfo);
			gDef.addFooter(fDef);
		}
		return gDef;
	}
	
	private static DetailDef convertDetailDef(Scope scope, jet.reportLogic.objectInfo.DetailInfo dInfo){
		DetailDef dDef = new DetailDef();
		Vector fieldInfos = dInfo.getDisplayInfos();
		int dSize = fieldInfos.size();
		for(int i=0; i<dSize; i++){
			DisplayFieldInfo whichField = (DisplayFieldInfo)fieldInfos.get(i);
			if(whichField.getFieldType()==9)
				continue;
			FieldDef fDef = convertFieldDef(scope, whichField);
			// Detail fields are forced to DBFIELD after conversion, but keep the resource type
			// derived from their node.
			fDef.getField().setFieldType(FieldTypes.DBFIELD.intType());
			dDef.addFieldDef(fDef);
		}
		return dDef;
	}
	
	// check hide details or not
	private static boolean hideDetail(TableInfo tInfo){
		// Returns false at the first visible type-1 column or visible detail row, and true
		// otherwise, including when there are no columns or rows. A missing Invisible property
		// parses as false, so that column counts as visible.
		List<ColumnInfo> columnInfos = tInfo.getColumnInfos();
		int csize = (columnInfos == null)?0:columnInfos.size();
		for(int i = 0;i < csize;i++){
			ColumnInfo colInfo = columnInfos.get(i);
			if(colInfo.getClmtype() == 1){
				boolean invisble = Boolean.parseBoolean(colInfo.getProperty("Invisible"));
				if(!invisble)
					return false;
			}
		}
		
		List rowInfos = tInfo.getRowInfo();
		int rsize = (rowInfos == null)?0:rowInfos.size();
		for(int i = 0;i < rsize;i++){
			Object rowInfo = rowInfos.get(i);
			if(rowInfo instanceof jet.reportLogic.objectInfo.DetailInfo){
				
				boolean invisible = ((jet.reportLogic.objectInfo.DetailInfo)rowInfo).isInvisible();
				if(!invisible)
					return false;
			}
		}
		
		return true;
	}
	

	/**
	 * Fills def from the template's font, color, alignment and size properties. A null foreground
	 * or background color becomes 0, and font size goes through TemplateKit.Unit2Point.
	 */
	public static void JetLabelToLabelDef(JRObjectTemplate o,LabelDef def){
		FontDef font = new FontDef();
		font.setFontName(o.getProperty("FontFace").getValue().toString());
		font.setFontBold((Boolean)o.getProperty("Bold").getValue());
		font.setFontItalic((Boolean)o.getProperty("Italic").getValue());
		font.setFontStrikeOut(((Boolean)o.getProperty("StrikeOut").getValue()).booleanValue());
		font.setFontUnderLine(((Boolean)o.getProperty("Underline").getValue()).booleanValue());
		int fontSize=(Integer) o.getProperty("FontSize").getValue();
		font.setFontSize(TemplateKit.Unit2Point(fontSize));
		Color fColor = (Color) o.getProperty("Foreground").getValue();
		Color bColor = (Color) o.getProperty("Background").getValue();
		font.setFontColor(fColor!=null?fColor.getRGB():0);
		def.setFontDef(font);
		def.setBackColor(bColor!=null?bColor.getRGB():0);
		def.setHorizontalAlignment((Integer) o.getProperty("HorizontalAlignment").getValue());
		def.setVerticalAlignment((Integer) o.getProperty("VerticalAlignment").getValue());
		// Width and height are read as JetUnitNumber objects through getPropertyByName, unlike the
		// other properties, which are read through getProperty(...).getValue().
		def.setWidth(((JetUnitNumber)o.getPropertyByName("Width")).getUnit());
		def.setHeight(((JetUnitNumber)o.getPropertyByName("Height")).getUnit());
	}
	
	/**
	 * Records a group's sort type on the field and encodes its extra options as string attributes:
	 * sort base, top-N selection and date interval.
	 */
	private static void setGroupInfo(GroupInfo gInfo, FieldDef def){
		Properties attrs = new Properties();
		def.setSort(gInfo.getSortType());
		def.setAttributes(attrs);
		Vector<SortInfo> sortInfos = gInfo.getSortInfos();
		// Only the first SortInfo is used; isBaseOn is "true" with baseOn and baseOnOrder when one
		// exists, and "false" otherwise.
		if(sortInfos!=null && sortInfos.size()>0){
			SortInfo sInfo = sortInfos.get(0);
			attrs.setProperty("isBaseOn", "true");
			
			attrs.setProperty("baseOn", sInfo.getFieldName());
			attrs.setProperty("baseOnOrder", Integer.toString(sInfo.getSortType()));
		}else{
			attrs.setProperty("isBaseOn", "false");
		}
		AdvanceOption option = gInfo.getAdvOption();
		if(option!=null){
			// Properties rejects null values, so each advanced-option getter used here must return
			// non-null or setProperty throws.
			attrs.setProperty("selType", gInfo.getAdvOption().getSelectType());
			attrs.setProperty("selN", Integer.toString(gInfo.getAdvOption().getSelectN()));
			attrs.setProperty("skip", Integer.toString(gInfo.getAdvOption().getSelectSkip()));
			attrs.setProperty("isOther", Boolean.toString(gInfo.getAdvOption().isKeepOthers()));
			attrs.setProperty("other", gInfo.getAdvOption().getOtherName());
		}
		SpecialFunction specFunc = gInfo.getSpecialFunction();
		if(specFunc!=null){
			int funcType = specFunc.getFunctionType();
			// Function type 1 is cast to DateTimeIntervalGrpBy, and its interval unit is stored as
			// rangeType.
			if(funcType==1){
				int rangeType = ((DateTimeIntervalGrpBy)specFunc).getIntervalUnit();
				attrs.setProperty("rangeType", Integer.toString(rangeType));
			}
		}
	}
	
	/**
	 * Builds a GMapDef with data source names, the filter expression, map type, geographic
	 * dictionary and the marker tree.
	 */
	public static GMapDef getGMapDef(JetRptGMap map){
		GMapDef mapDef = new GMapDef();
        DataKit.buildBusinessScope(map);
		GMapInfo mapInfo = ObjectLogicFactory.getGMapLogic().getGMapInfo(map);
		DataSet dataSet = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(map);
		mapDef.setDataSourceName(dataSet.getDataSourceName());
		mapDef.setQueryName(dataSet.getQueryName());
		mapDef.setBusinessName(dataSet.getBlName());
		
		try {
			IExpression iexp = dataSet.getPreIExpression(false);
			HashMap<String, Object> dependents = new HashMap<String, Object>();
			dependents.put(ExpressionKit.DEPEND_DATASET, dataSet);
			Expression exp = ExpressionKit.transIExpression(iexp, dependents);
			mapDef.setExpression(exp);
		} catch (ConditionException e) {
			WRException we = new WRException(327684, e);
			Logger.logE(we);
		}
		
		// For map properties, element 0 of the full value holds the value as a string; the map
		// type must parse as an int.
		Object[] propValues = mapInfo.getPropertyFullValue("MapType");
		mapDef.setGeoType(Integer.parseInt((String)propValues[0]));
		
		propValues = mapInfo.getPropertyFullValue("GeographicData");
		mapDef.setGeoDicName((String)propValues[0]);
		
		GMarkerInfo markerInfo = mapInfo.getGMarkerInfo();
		// A map with no marker info gets no root marker.
		if(markerInfo!=null){
			mapDef.setRootMarker(convertGMarker(markerInfo));
		}
		
		return mapDef;
	}
	
	/**
	 * Converts one marker and recurses into its sub-marker, so a chain of nested markers becomes a
	 * matching chain of GMarkerDefs.
	 */
	private static GMarkerDef convertGMarker(GMarkerInfo markerInfo){
		GMarkerDef markerDef = new GMarkerDef();
		Atom field = new Atom();
		field.setInstName(markerInfo.getBLGroupBy());
		field.setMappingName(markerInfo.getGroupBy());
		markerDef.setField(field);
		
		// For Location and MarkTip, element 1 is a Boolean that says whether element 0 is a
		// formula rather than plain text.
		Object[] propValues = markerInfo.getPropertyFullValue("Location");
		boolean formula = (Boolean)propValues[1];
		markerDef.setLocationFormula(formula);
		markerDef.setLocation((String)propValues[0]);
		
		propValues = markerInfo.getPropertyFullValue("MarkTip");
		formula = (Boolean)propValues[1];
		markerDef.setTipFormula(formula);
		markerDef.setTip((String)propValues[0]);
		
		propValues = markerInfo.getPropertyFullValue("DefaultIcons");
		// Boolean.parseBoolean gives true only for "true" in any letter case, and false for
		// anything else, including null.
		markerDef.setUseDefault(Boolean.parseBoolean((String)propValues[0]));
		
		propValues = markerInfo.getPropertyFullValue("Image");
		markerDef.setIconURL((String)propValues[0]);
		
		propValues = markerInfo.getPropertyFullValue("Shadow");
		markerDef.setShadowURL((String)propValues[0]);
		
		propValues = markerInfo.getPropertyFullValue("ImageWidth");
		// Icon and shadow sizes are stored as strings and parsed as ints, so a non-numeric value
		// throws NumberFormatException.
		markerDef.setIconWidth(Integer.parseInt((String)propValues[0]));
		
		propValues = markerInfo.getPropertyFullValue("ImageHeight");
		markerDef.setIconHeight(Integer.parseInt((String)propValues[0]));

		propValues = markerInfo.getPropertyFullValue("ShadowWidth");
		markerDef.setShadowWidth(Integer.parseInt((String)propValues[0]));
		
		propValues = markerInfo.getPropertyFullValue("ShadowHeight");
		markerDef.setShadowHeight(Integer.parseInt((String)propValues[0]));
		
		propValues = markerInfo.getPropertyFullValue("ImageProportion");
		markerDef.setImgProportion(Boolean.parseBoolean((String)propValues[0]));
		
		GMarkerInfo subMarkerInfo = markerInfo.getSubGMarkerInfo();
		if(subMarkerInfo != null){
			GMarkerDef subMarkerDef = convertGMarker(subMarkerInfo);
			markerDef.setSubMarker(subMarkerDef);
		}
		
		return markerDef;
	}
}

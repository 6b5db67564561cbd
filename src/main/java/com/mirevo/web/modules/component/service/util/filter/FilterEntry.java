/*
 * Describes one data column that a filter control works on, and exposes its catalog, data source,
 * query, BL names and column to the report engine through OnScreenFilter.OSFEntry. Each entry
 * points back to its owning FilterCtrl. getApplyDCs combines the entry's own can-apply data
 * containers with the control's apply-all flag and applied list. The current value is pushed in by
 * FilterCtrl.setCurrentValue.
 */
package com.mirevo.web.modules.component.service.util.filter;

import com.mirevo.web.modules.component.service.ComponentKey;

import java.util.ArrayList;
import java.util.List;

import jet.report.OnScreenFilter;
import jet.universe.JetUUniverse;

public class FilterEntry implements OnScreenFilter.OSFEntry {
	private String catalogName;
	private String dataSourceName;
	private String queryName;
	private String bLName;
	private String bLColumnName;
	private String columnName;
	/**
	 * Optional override of columnName, resolved in getRuntimeColumnName.
	 */
	private String runtimeColumn;
	
	/**
	 * Must be set before getApplyDCs or the FilterCtrl union methods run, since they call size on
	 * it.
	 */
	private List<ComponentKey> canApplyDCs = null;
	/**
	 * Owning control; getApplyDCs needs it to be non-null.
	 */
	private FilterCtrl fc = null;
	
	private String[] currentValue = null;
	
	private JetUUniverse universe = null;
	
	private String lcID = null;
	private boolean isF = false;
	
	private int sqlType;
	private int dataResourceType;

	@Override
	public String getCatalogName() {
		return catalogName;
	}

	public void setCatalogName(String catName) {
		this.catalogName = catName;
	}

	@Override
	public String getDataSourceName() {
		return dataSourceName;
	}

	public void setDataSourceName(String dsName) {
		this.dataSourceName = dsName;
	}

	@Override
	public String getQueryName() {
		return queryName;
	}

	public void setQueryName(String queryName) {
		this.queryName = queryName;
	}

	@Override
	public String getBLName() {
		return bLName;
	}

	public void setBLName(String blName) {
		this.bLName = blName;
	}

	@Override
	public int getDataResourceType() {
		return this.dataResourceType;
	}
	
	public void setDataResourceType(int dsType) {
		this.dataResourceType = dsType;
	}
	
	@Override
	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	@Override
	public String getBLColumnName() {
		return bLColumnName;
	}

	public void setBLColumnName(String bLColumnName) {
		this.bLColumnName = bLColumnName;
	}

	@Override
	public String getRuntimeColumnName() {
		// A null, empty or whitespace-only runtime column falls back to columnName; for example, "
		// " yields columnName while "X" yields "X".
		return this.runtimeColumn==null || this.runtimeColumn.trim().length()==0?this.columnName:this.runtimeColumn;
	}
	
	public void setRuntimeColumnName(String rtColName){
		this.runtimeColumn = rtColName;
	}

	public FilterCtrl getFc() {
		return fc;
	}

	public void setFc(FilterCtrl fc) {
		this.fc = fc;
	}

	public String[] getCurrentValue() {
		return currentValue;
	}

	public void setCurrentValue(String[] currentValue) {
		this.currentValue = currentValue;
	}

	public JetUUniverse getUniverse() {
		return universe;
	}

	public void setUniverse(JetUUniverse universe) {
		this.universe = universe;
	}

	public List<ComponentKey> getCanApplyDCs() {
		return canApplyDCs;
	}

	public void setCanApplyDCs(List<ComponentKey> canApplyDCs) {
		this.canApplyDCs = canApplyDCs;
	}

	public List<ComponentKey> getApplyDCs() {
		// With apply-all, the entry's own list is returned as is, not a copy.
		if(fc.isApplyAll()) return this.canApplyDCs;
		
		// Otherwise the result keeps this entry's order and only the keys the control has applied;
		// for example, can-apply [A,B,C] with applied [C,A] gives [A,C]. The call to
		// fc.getAppliedDcs can also trim the control's stored list.
		List<ComponentKey> ret = new ArrayList<ComponentKey>();
		
		List<ComponentKey> appliedDcs = fc.getAppliedDcs();
		int size = canApplyDCs.size();
		for(int i=0;i<size;i++){
			ComponentKey cKey = canApplyDCs.get(i);
			if(appliedDcs.contains(cKey))
				ret.add(cKey);
		}
		return ret;
	}

	public String getLcID() {
		return lcID;
	}

	public void setLcID(String lcID) {
		this.lcID = lcID;
	}

	public boolean isF() {
		return isF;
	}

	public void setF(boolean isF) {
		this.isF = isF;
	}

	public int getSqlType() {
		return sqlType;
	}

	public void setSqlType(int sqlType) {
		this.sqlType = sqlType;
	}
	
}

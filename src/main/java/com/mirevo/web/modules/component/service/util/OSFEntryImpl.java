package com.mirevo.web.modules.component.service.util;

import jet.report.OnScreenFilter;

/**
 * One column of a filter control built from a field definition. For a query (type 0) the
 * instance name is the column; otherwise it is the business view column and the mapping name the
 * column.
 */
public class OSFEntryImpl implements OnScreenFilter.OSFEntry {
	private String catalogName;
	private String dataSourceName;
	private int dataResourceType;
	private String queryName;
	private String bLName;
	private String columnName;
	private String bLColumnName;
	private String runtimeColumn;

	public OSFEntryImpl(String catalogName, String dataSourceName, int dataResourceType, String queryName, String bLName, String instName, String mappingName) {
		this.catalogName = catalogName;
		this.dataSourceName = dataSourceName;
		this.dataResourceType = dataResourceType;
		this.queryName = queryName;
		this.bLName = bLName;
		if (dataResourceType == 0) {
			this.columnName = instName;
		} else {
			this.bLColumnName = instName;
			this.columnName = mappingName;
		}
		this.runtimeColumn = mappingName;
	}

	public String getCatalogName() {
		return catalogName;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public String getQueryName() {
		return queryName;
	}

	public String getBLName() {
		return bLName;
	}

	public int getDataResourceType() {
		return dataResourceType;
	}

	public String getColumnName() {
		return columnName;
	}

	public String getBLColumnName() {
		return bLColumnName;
	}

	public String getRuntimeColumnName() {
		return runtimeColumn == null || runtimeColumn.trim().length() == 0 ? columnName : runtimeColumn;
	}
}

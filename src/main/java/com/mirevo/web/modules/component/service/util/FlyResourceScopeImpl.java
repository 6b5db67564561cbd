package com.mirevo.web.modules.component.service.util;

/**
 * Where an on-the-fly formula or measure lives: data source, query, the fly resource key made by
 * DataKit.getFlyResourceKey, the report sheet and the kind of source.
 */
public class FlyResourceScopeImpl {
	private String dataSourceName;
	private String queryName;
	private String resourceKey;
	private String reportName;
	private int dataSourceType;

	public FlyResourceScopeImpl(String dataSourceName, String queryName, String resourceKey, String reportName, int dataSourceType) {
		this.dataSourceName = dataSourceName;
		this.queryName = queryName;
		this.resourceKey = resourceKey;
		this.reportName = reportName;
		this.dataSourceType = dataSourceType;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public String getQueryName() {
		return queryName;
	}

	public String getResourceKey() {
		return resourceKey;
	}

	public String getReportName() {
		return reportName;
	}

	public int getDataSourceType() {
		return dataSourceType;
	}
}

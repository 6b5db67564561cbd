package com.mirevo.web.modules.component.service.util;

import jet.rptservice.api.IDataSourceInfo;

/**
 * Where a component's data comes from: data source, query, business view and the kind of source
 * (0 query, otherwise business view).
 */
public class DataSourceInfo implements IDataSourceInfo {
	private String dataSourceName;
	private String queryName;
	private String businessName;
	private int dataSourceType;

	public DataSourceInfo(String dataSourceName, String queryName, String businessName, int dataSourceType) {
		this.dataSourceName = dataSourceName;
		this.queryName = queryName;
		this.businessName = businessName;
		this.dataSourceType = dataSourceType;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public String getQueryName() {
		return queryName;
	}

	public String getBusinessName() {
		return businessName;
	}

	public int getDataSourceType() {
		return dataSourceType;
	}
}

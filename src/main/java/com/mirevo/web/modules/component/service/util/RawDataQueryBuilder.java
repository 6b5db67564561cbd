package com.mirevo.web.modules.component.service.util;

import com.mirevo.web.modules.component.service.LCEngineImpl;

import jet.dataengine.api.query.JRawDataQuery;

/**
 * Builds a query of raw rows of a data source's query, in the catalog of a gadget's report; the
 * caller names the columns and the filter.
 */
public class RawDataQueryBuilder {

	public JRawDataQuery buildRawDataQuery(LCEngineImpl LE, String dataSourceName, String queryName) {
		return new JRawDataQuery(LE.getWebReport().getCatalog(), dataSourceName, queryName);
	}
}

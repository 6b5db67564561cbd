package com.mirevo.web.modules.webreport.service;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.DataSourceDef;
import com.mirevo.web.modules.component.service.ParameterEngineImpl;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.formula.ParamDesc;
import jet.report.JetRptObject;
import jet.rptservice.api.ResultSetProvidor;
import jet.rptservice.structurengine.api.StructureJetEngine;

/**
 * The engine of a report opened in the studio: it runs the report through the report engine with
 * the parameter values and link conditions it holds.
 */
public final class StudioEngine extends AbstractEngine {

	public StudioEngine(Coordinator G, WebReport wrpt) {
		super(G, wrpt);
	}

	public void initParameterEngine() {
		PE = new ParameterEngineImpl(wrpt.getCatalog(), wrpt.getJetRptSet(), getLocale());
	}

	/**
	 * (Re)creates the report engine on the web report's catalog and report set, with the current
	 * parameter values, the link conditions and the data sources handed to this engine
	 * ("jrd_datasources": a result set provider kept under its key gives the rows of its data
	 * source, as for a detail report).
	 */
	public void initJetEngine() {
		if (jetEngine != null)
			jetEngine.exit();
		jetEngine = new StructureJetEngine(wrpt.getCatalog(), wrpt.getJetRptSet());
		if (PE != null) {
			Map<String, ParamDesc> descs = PE.getAllParamDescs();
			if (descs != null && descs.size() > 0)
				jetEngine.setParamDescs(new Vector<ParamDesc>(descs.values()));
		}
		if (linkExp != null && linkExp.size() > 0)
			jetEngine.setLinkFilters(linkExp);
		String dss = env.getProperty("jrd_datasources");
		try {
			JSONArray a = dss == null ? new JSONArray() : new JSONArray(dss);
			for (int i = 0; i < a.length(); i++) {
				DataSourceDef d = DataSourceDef.parse(a.getJSONObject(i));
				if (d.getType() == DataSourceDef.DB_OBJECT_RST_PROVIDER && env.get(d.getKey()) instanceof ResultSetProvidor)
					jetEngine.setResultSetProvidor(d.getDataSourceName(), (ResultSetProvidor) env.get(d.getKey()));
			}
		} catch (JSONException e) {
			throw new WRException(196610, e);
		}
	}

	/**
	 * The engine of a report opened by a link of the given component; the link values are set on it
	 * afterwards (changeLinkReportValues).
	 */
	public void initLinkedJetEngine(JetRptObject linkComp) {
		initJetEngine();
	}

	/**
	 * The component expressions of a sheet: the browse filters ("comp.filter") and the link
	 * conditions ("comp.link"), each by component. A new map on each call.
	 */
	@SuppressWarnings("rawtypes")
	public Map<String, Map> getComponentExpressions(String sheet) {
		Map<String, Map> ret = new HashMap<String, Map>();
		if (jetEngine != null) {
			Map<String, IBooleanExpression> filters = jetEngine.getBrowseFilters(sheet);
			if (filters != null)
				ret.put("comp.filter", new HashMap<String, IBooleanExpression>(filters));
		}
		if (linkExp != null)
			ret.put("comp.link", new HashMap<String, Object>(linkExp));
		return ret;
	}
}

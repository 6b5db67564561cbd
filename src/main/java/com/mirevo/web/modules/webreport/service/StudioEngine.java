package com.mirevo.web.modules.webreport.service;

import com.mirevo.web.modules.component.service.ParameterEngineImpl;
import com.mirevo.web.modules.component.service.WebReport;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.formula.ParamDesc;
import jet.report.JetRptObject;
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
	 * parameter values and the link conditions.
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

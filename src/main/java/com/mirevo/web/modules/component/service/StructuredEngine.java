/*
 * Declares the contract of an engine that holds one opened web report and serves the channels
 * bound to it. Callers run actions through it, read the report's info, current sheet and
 * parameters, and fetch a component's properties or data. A component is found by sub-report and
 * component name, and each kind of data comes back as its own adapter model, built from an
 * AdapterInfo.
 */
package com.mirevo.web.modules.component.service;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.beans.Property;
import com.mirevo.web.beans.ReportInfoImpl;
import com.mirevo.web.beans.ReportParameter;
import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.util.ID;

import java.util.Collection;
import java.util.List;

import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.ChartDataModel;
import jet.dataservice.api.adapter.CrosstabDataModel;
import jet.dataservice.api.adapter.GMapDataModel;
import jet.dataservice.api.adapter.TableDataModel;
import jet.dataservice.api.adapter.ValuesDataModel;
import jet.rptservice.structurengine.api.StructureJetEngine;

/**
 * An engine that holds one opened web report and answers the channels bound to it: its actions,
 * its components' data, its parameters.
 */
public interface StructuredEngine {
	ID getID();

	/** number of channels still bound to this engine */
	int count();

	void closeEngine();

	ActionResult doAction(ID channel, ID tid, ActionParameter param);

	WebReport getWebReport();

	ReportInfoImpl getReportInfo();

	String getCurrentReportSheet();

	int getMemoryVersion();

	StructureJetEngine getJetEngine();

	ParameterEngine getParameterEngine();

	Collection<ReportParameter> getParameters(String paramForm);

	/**
	 * Values come as a string array so one parameter can hold several, the same form
	 * ParameterEngine.setParameterValue takes.
	 */
	Collection<ReportParameter> setParameter(String paramForm, String paramName, String[] paramValues);

	WebRptObject getComponent(String subReport, String compName);

	Collection<Property> getComponentProperties(String subReport, String compName, Property... props);

	/**
	 * The same lookup by sub-report and component name serves each data getter below, with the
	 * AdapterInfo describing the data asked for.
	 */
	TableDataModel getTableData(String subReport, String compName, AdapterInfo info);

	ChartDataModel getChartData(String subReport, String compName, AdapterInfo info);

	CrosstabDataModel getCrosstabData(String subReport, String compName, AdapterInfo info);

	GMapDataModel getGMapDataModel(String subReport, String compName, AdapterInfo info);

	ValuesDataModel getColumnValues(String subReport, String compName, AdapterInfo info);

	List<String> getFilterCtrlValues(String filterCtrlName);
}

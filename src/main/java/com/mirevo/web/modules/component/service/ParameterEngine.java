package com.mirevo.web.modules.component.service;

import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.ReportParameter;

import java.util.Collection;
import java.util.Map;

import jet.formula.ParamDesc;
import jet.rptservice.impl.ReportSetParameterEnvInfo;

/**
 * Holds the parameters of an opened report and the values given to them.
 */
public interface ParameterEngine {
	boolean hasParameters();

	/**
	 * Gives each parameter named in the map its value(s); the others keep their defaults.
	 */
	void initParameters(KVMapDef kvMap);

	/**
	 * Applies the values of the map and returns the names of the parameters whose values changed.
	 */
	String[] interactive(KVMapDef kvMap);

	/**
	 * Sets one parameter and returns it with the parameters cascading from it.
	 */
	Collection<ReportParameter> setParameterValue(String name, String[] values);

	Collection<ReportParameter> getReportParameters(String sheet);

	Map<String, ParamDesc> getAllParamDescs();

	/** re-reads the parameters after the report changed */
	void updateEngine();

	void updateEngine(ReportSetParameterEnvInfo envInfo);
}

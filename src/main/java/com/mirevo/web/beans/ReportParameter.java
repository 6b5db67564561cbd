/*
 * Parameter description extended with its available and current values, their display forms and an
 * all-selected flag.
 */
package com.mirevo.web.beans;

import java.util.List;

import jet.dataservice.api.adapter.WDbValue;

public interface ReportParameter extends ParameterInfo {
	
	public List<String> getAvailableValues();
	
	public List<String> getAvailableDispValues();
	
	
	public List<String> getCurrentValues();
	
	public List<WDbValue> getCurrentDisplayValues();
	
	public boolean isAllSelected();
}

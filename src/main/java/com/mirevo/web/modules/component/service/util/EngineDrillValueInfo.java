package com.mirevo.web.modules.component.service.util;

import java.util.ArrayList;
import java.util.List;

import jet.rptservice.api.IBusinessValue;

/**
 * The values a drill on one component hands to the engine: one business value (EngineDrillValue) per condition.
 */
public class EngineDrillValueInfo {
	private String objectName;
	private List<IBusinessValue> valueList = new ArrayList<IBusinessValue>();

	public EngineDrillValueInfo(String objectName) {
		this.objectName = objectName;
	}

	public String getObjectName() {
		return objectName;
	}

	public List<IBusinessValue> getValueList() {
		return valueList;
	}

	public void setValueList(List<IBusinessValue> valueList) {
		this.valueList = valueList;
	}
}

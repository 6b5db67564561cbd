package com.mirevo.web.modules.component.service.util;

import jet.connect.DbValue;
import jet.rptservice.api.IBusinessValue;

/**
 * One clicked value handed to the engine for a drill: the column's instance name, its mapping
 * name and the value.
 */
public class EngineDrillValue implements IBusinessValue {
	private String instName;
	private String mappingName;
	private DbValue value;

	public EngineDrillValue(String instName, String mappingName) {
		this.instName = instName;
		this.mappingName = mappingName;
	}

	public String getInstName() {
		return instName;
	}

	public String getMappingName() {
		return mappingName;
	}

	public DbValue getValue() {
		return value;
	}

	public void setValue(DbValue value) {
		this.value = value;
	}
}

package com.mirevo.web.beans;

import java.util.List;

import jet.dataservice.api.adapter.ValuesDataModel;
import jet.dataservice.api.adapter.WDbValue;

/**
 * ValuesDataModelImpl implements ValuesDataModel
 * @Description This class mainly performs filter data value object.
 *
 */
public class ValuesDataModelImpl implements ValuesDataModel {

	/**
	 * Either list may stay null. ValueDataResult then writes an empty "list" and leaves out
	 * "aIndexs".
	 */
	private List<Integer> availableIndexs;

	private List<WDbValue> values;

	private static final long serialVersionUID = 1L;

	public List<Integer> getAvailableIndexs() {
		return availableIndexs;
	}

	public void setAvailableIndexs(List<Integer> availableIndexs) {
		this.availableIndexs = availableIndexs;
	}

	/**
	 * So ValueDataResult never writes "unlist" for this model.
	 */
	public List<WDbValue> getUnAvailableValues() {
		// unavailable values are not kept, so always return null
		return null;
	}

	public List<WDbValue> getValues() {
		return values;
	}

	public void setValues(List<WDbValue> values) {
		this.values = values;
	}
}

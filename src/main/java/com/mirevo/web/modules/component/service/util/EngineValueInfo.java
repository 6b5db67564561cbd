package com.mirevo.web.modules.component.service.util;

import java.util.ArrayList;
import java.util.List;

import jet.util.DbValueComparer;

/**
 * The clicked values a link hands to the linked report's engine: the component clicked and one
 * comparer per linked column.
 */
public class EngineValueInfo {
	private String compName;
	private List<DbValueComparer> comparers = new ArrayList<DbValueComparer>();

	public EngineValueInfo(String compName) {
		this.compName = compName;
	}

	public String getCompName() {
		return compName;
	}

	public void addDbValueComparer(DbValueComparer comparer) {
		comparers.add(comparer);
	}

	public List<DbValueComparer> getDbValueComparers() {
		return comparers;
	}
}

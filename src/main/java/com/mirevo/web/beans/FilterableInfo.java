package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;

/**
 * A data container that may be filtered.
 */
public interface FilterableInfo extends ResultObject {

	boolean isFilterable();
}

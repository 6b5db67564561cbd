package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;

/**
 * A data container that may be sorted.
 */
public interface SortableInfo extends ResultObject {

	boolean isSortable();
}

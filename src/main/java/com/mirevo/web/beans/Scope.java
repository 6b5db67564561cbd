package com.mirevo.web.beans;

import java.io.Serializable;

/**
 * Where a data object lives: its report set, sheet, data source, query and business view, and the
 * kind of data source.
 */
public interface Scope extends Serializable {

	String getRptSetResourceName();

	String getRptSheetInstanceName();

	String getDataSourceName();

	String getQueryName();

	String getBusinessName();

	int getDataSourceType();
}

package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;

/**
 * A report style that can be applied to a report, known by its name.
 */
public interface ReportStyle extends ResultObject {

	String getName();
}

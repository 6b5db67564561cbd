package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;

/**
 * A printer the report server can print to.
 */
public interface PrinterInfo extends ResultObject {

	String getPritnerName();
}

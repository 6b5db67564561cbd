package com.mirevo.web;

import java.io.Serializable;

/**
 * The outcome of an action: an error code (0 when OK), its exception, and the result object.
 */
public interface Result extends Serializable {
	public int getErrorCode();

	public WRException getException();

	public ResultObject getResultObject();

	public void setResultObject(ResultObject obj);

	public boolean isOK();
}

/*
 * Holds an action's error code, optional exception and optional result object; a code of zero
 * means success.
 */
package com.mirevo.web;

public class ResultImpl implements Result {
	private int err;
	private WRException	wex;
	private ResultObject obj;
	
	private static final long serialVersionUID = -1852165043972691637L;

	public ResultImpl() {
		this(0);
	}
	/**
	 * The code comes from the exception; WRException sets the top bit of every code it stores, so
	 * isOK is false here. A null exception throws NullPointerException.
	 */
	public ResultImpl(WRException wex) {
		this(wex.getErrorCode());
		this.wex = wex;
	}

	public ResultImpl(ResultObject obj) {
		this();
		setResultObject(obj);
	}

	private ResultImpl(int err) {
		this.err = err;
	}

	public final int getErrorCode() {
		return err;
	}

	public final WRException getException() {
		return wex;
	}
	
	public final ResultObject getResultObject() {
		return obj;
	}
	
	public final void setResultObject(ResultObject obj) {
		this.obj = obj;
	}

	public final boolean isOK() {
		if(err == 0)
			return true;
		else
			return false;
	}
	
	protected void finalize() throws Throwable {
		obj = null;
		wex = null;
		super.finalize();
	}
}

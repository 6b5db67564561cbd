/*
 * Unchecked exception carrying a numeric error code and string parameters, with its message taken
 * from the cause chain. Codes without the top bit set are tagged at construction by the class that
 * created the exception.
 */
package com.mirevo.web;

import com.mirevo.web.util.StringUtil;

import jet.JException;

public final class WRException extends RuntimeException {

	private int error;
	private String[] params;
	private static final long serialVersionUID = 2546699030164028572L;
	
	public WRException(int error, String... params) {
		this(error, null, params);
	}
	
	public WRException(int error, Throwable cause, String... params) {
		super(cause);
		setErrorCode(error);
		this.params = params;
	}
	
	public int getErrorCode() {
		return error;
	}

	private void setErrorCode(int error) {
		if((error&0x80000000) != 0) {
			this.error = error;
			return;
		}
		// Tags by the class name of the first recorded stack frame, checking "service" before
		// "client": 0x12 becomes 0x80000012, 0xC0000012 or otherwise 0xA0000012.
		StackTraceElement stack = getStackTrace()[0];
		String clzzName = stack.getClassName();
		if (clzzName.indexOf("service") != -1) {
			this.error = (error | 0x80000000);
		} else if (clzzName.indexOf("client") != -1) {
			this.error = (error | 0xC0000000);
		} else {
			this.error = (error | 0xA0000000);
		}
	}
	
	public String[] getErrorParams() {
		return params;
	}
	
	public static String intToErrString(int err) {
		String hex = StringUtil.intToHexString(err);
		// The low 16 bits as decimal, padded to at least four digits: 18 gives "0018", 65535 gives
		// "65535".
		String low = "000" + Integer.toString(err & 0x0000FFFF);
		low = low.substring(Math.min(low.length() - 4, 3));
		return hex.substring(0, 4).toUpperCase() + low;
	}
	
	public String getMessage () {
		// For a JException cause, reports the message of the deepest JException along its cause
		// chain; with no cause the message is null.
		Throwable t = this.getCause();
		if(t instanceof JException) 
			t = getOriginalJException((JException)t);
		return (t != null ? t.getMessage() : null);
	}
	
	private JException getOriginalJException(JException jrex) {
		JException originaljrex = null;
		Throwable tmpex = jrex.getCause();
		while (tmpex != null) {
			if(tmpex instanceof JException)
				originaljrex = (JException)tmpex;
			tmpex = tmpex.getCause();
		}
		if ((originaljrex != null) && (originaljrex instanceof JException))
			return originaljrex;
		else 
			return jrex;
	}
}

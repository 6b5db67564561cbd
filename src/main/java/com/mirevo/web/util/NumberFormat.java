/*
 * A DecimalFormat that also carries an ID, so it can be stored and found by that ID; destroy does
 * nothing.
 */
package com.mirevo.web.util;

public class NumberFormat
extends java.text.DecimalFormat
implements Manageable, Discardable {
	private static final long serialVersionUID = 1L;

	private ID id;

	/**
	 * Uses DecimalFormat's no-argument constructor, so the default locale's pattern and symbols
	 * apply.
	 */
	public NumberFormat(ID id) {
		this.id = id;
	}

	public NumberFormat(ID id, String pattern) {
		super(pattern);
		this.id = id;
	}

	public NumberFormat(ID id, String pattern, java.text.DecimalFormatSymbols symbols) {
		super(pattern, symbols);
		this.id = id;
	}

	public ID getID() {
		return id;
	}

	public void destroy() {}
}

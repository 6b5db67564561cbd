package com.mirevo.web.beans;

/**
 * The values of a field: the real values and their display texts, index by index; the single
 * forms give the first of each.
 */
public interface Value {

	Object[] getRealValue();

	Object getSingleRealValue();

	void setRealValue(Object[] realValue);

	String[] getDispValue();

	String getSingleDispValue();

	void setDispValue(String[] dispValue);
}

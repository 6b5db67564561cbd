package com.mirevo.web.util;

/**
 * The project's properties (see Tools.getProperties): a java.util.Properties that can also hand
 * out a plain java.util.Properties copy of itself.
 */
public class Properties extends java.util.Properties {
	private static final long serialVersionUID = -6019528913717360870L;

	/**
	 * Returns a plain java.util.Properties holding the same entries. Later changes to either one do
	 * not reach the other.
	 */
	public java.util.Properties getJavaProperties() {
		java.util.Properties props = new java.util.Properties();
		props.putAll(this);
		return props;
	}
}

package com.mirevo.web.modules.pagereport.service.exporter;

/**
 * A key and its value for a repeated template block (an object param, a line of text and its
 * style).
 */
public class KeyValueBean {
	private String key;
	private String value;

	public KeyValueBean(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() { return key == null ? "" : key; }
	public void setKey(String key) { this.key = key; }

	public String getValue() { return value == null ? "" : value; }
	public void setValue(String value) { this.value = value; }
}

package com.mirevo.web.modules.pagereport.service.exporter;

/**
 * One option of a select list as its template reads it; every value is HTML ready.
 */
public class SelectOptionBean {
	private String value = "";
	private String selected = "";
	private String content = "";
	private String allValueStr = "";

	public String getValue() { return value; }
	public void setValue(String value) { this.value = value; }

	/**
	 * "selected" or "" for a list option; the item class for a filter option.
	 */
	public String getSelected() { return selected; }
	public void setSelected(String selected) { this.selected = selected; }

	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }

	/**
	 * The all_value_str attribute of an option standing for all values, else "".
	 */
	public String getAllValueStr() { return allValueStr; }
	public void setAllValueStr(String allValueStr) { this.allValueStr = allValueStr; }
}

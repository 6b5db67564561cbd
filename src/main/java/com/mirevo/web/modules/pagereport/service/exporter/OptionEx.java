package com.mirevo.web.modules.pagereport.service.exporter;

/**
 * One item of a filter control's value list: the escaped value, the text shown, the SQL type of
 * the values and the font style of the list; getSelected is the item's CSS class.
 */
public class OptionEx extends SelectOptionBean {
	private String dispValue = "";
	private String sql = "";
	private String filterFont = "";
	private boolean checked;
	private boolean unavailable;
	private boolean more;

	public OptionEx(String value) {
		setValue(value);
	}

	public String getDispValue() { return dispValue; }
	public void setDispValue(String dispValue) { this.dispValue = dispValue; }

	public String getSql() { return sql; }
	public void setSql(String sql) { this.sql = sql; }

	public String getFilterFont() { return filterFont; }
	public void setFilterFont(String filterFont) { this.filterFont = filterFont; }

	public void setSelected(boolean checked) { this.checked = checked; }

	/**
	 * "true" for a selected item, else "false".
	 */
	public String getChecked() { return String.valueOf(checked); }

	public void setUnavailable(boolean unavailable) { this.unavailable = unavailable; }

	/**
	 * "true" for an item whose value is not in the current data, else "false".
	 */
	public String getUnavailable() { return String.valueOf(unavailable); }

	public void setMore(boolean more) { this.more = more; }

	/**
	 * "true" for the trailing "..." item that stands for values not loaded yet.
	 */
	public String getMore() { return String.valueOf(more); }
}

// Stand-in for the report server's parameter field result: plain replacement, see README.
package jet.datastream;

import java.util.List;
import java.util.TimeZone;

import jet.connect.DbValue;

/** A field showing a parameter: its value, the selected values and how it takes input. */
public class DSParameterField extends DSField {
	protected DbValue value;
	protected List selectedValues;
	protected String userFormat;
	protected TimeZone timeZone = TimeZone.getDefault();
	protected boolean allowTypeIn = true, showAll, referedBy;

	public DbValue getValue() {
		return value;
	}

	public void setValue(DbValue value) {
		this.value = value;
	}

	public List getSelectedValues() {
		return selectedValues;
	}

	public void setSelectedValues(List values) {
		selectedValues = values;
	}

	public String getUserFormat() {
		return userFormat;
	}

	public void setUserFormat(String userFormat) {
		this.userFormat = userFormat;
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(TimeZone timeZone) {
		this.timeZone = timeZone;
	}

	public boolean isAllowTypeIn() {
		return allowTypeIn;
	}

	public boolean isShowAll() {
		return showAll;
	}

	public void setInput(boolean allowTypeIn, boolean showAll) {
		this.allowTypeIn = allowTypeIn;
		this.showAll = showAll;
	}

	/** true when other parameters cascade from this one */
	public boolean isReferedBy() {
		return referedBy;
	}

	public void setReferedBy(boolean b) {
		referedBy = b;
	}
}

// Stand-in for the report server's field description: plain replacement, see README.
package jet.reportLogic.objectInfo;

import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptTextField;

/**
 * A field to put in a report: the business column it shows (or the name of what it shows, such as a
 * parameter), its label, its type and render, where its title goes, and its box.
 */
public class DisplayFieldInfo extends ObjectInfo {
	protected String blName, refName, displayName, dataSourceName, sumOnFieldName, aggFunc;
	protected Object titlePlace;
	protected DisplayFieldInfo title;
	protected int fieldType, renderType, systemFieldType, detailColumnIndex, showSummaryColumn;
	protected boolean summary;

	public DisplayFieldInfo(String blName, String refName, String displayName, Object titlePlace) {
		this.blName = blName;
		this.refName = refName;
		this.displayName = displayName;
		this.titlePlace = titlePlace;
	}

	public DisplayFieldInfo(String blName, String refName, String displayName, Object titlePlace, int w, int h, int x,
			int y) {
		this(blName, refName, displayName, titlePlace);
		setWidth(w);
		setHeight(h);
		setProperty("X", Integer.toString(x));
		setProperty("Y", Integer.toString(y));
	}

	public String getBLName() {
		return blName;
	}

	/** where its title goes (a header band), null for none */
	public Object getTitlePlace() {
		return titlePlace;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String s) {
		displayName = s;
	}

	public int getFieldType() {
		return fieldType;
	}

	public void setFieldType(int t) {
		fieldType = t;
	}

	public void setRenderType(int t) {
		renderType = t;
	}

	public void setSystemFieldType(int t) {
		systemFieldType = t;
	}

	public void setDataSourceName(String s) {
		dataSourceName = s;
	}

	public void setDetailColumnIndex(int i) {
		detailColumnIndex = i;
	}

	public void setShowSummaryColumn(int i) {
		showSummaryColumn = i;
	}

	public void setSumOnFieldName(String s) {
		sumOnFieldName = s;
	}

	public void setSummaryInfo(boolean summary, String aggFunc, Object extra) {
		this.summary = summary;
		this.aggFunc = aggFunc;
	}

	public DisplayFieldInfo getTitle() {
		return title;
	}

	public void setTitle(DisplayFieldInfo t) {
		title = t;
	}

	public void setWidth(int w) {
		setProperty("Width", Integer.toString(w));
	}

	public void setHeight(int h) {
		setProperty("Height", Integer.toString(h));
	}

	/** the field type of a parameter control (a field showing the parameter named refName) */
	public static final int PARAMETER_FIELD = 344;

	/** the field type of a system field, whose FieldType is its system field type's name */
	public static final int SYSTEM_FIELD = 37;

	/** the field type of a component's title (a JetRptTitleTextField of the label) */
	public static final int TITLE_FIELD = 343;

	/**
	 * a report field with these properties: a parameter control (PARAMETER_FIELD), a system field
	 * (SYSTEM_FIELD), else a data field of the column it shows, else a text field whose text is the label
	 */
	public JetRptField create() {
		if (fieldType == SYSTEM_FIELD) {
			jet.report.JetRptSystemField f = new jet.report.JetRptSystemField();
			applyTo(f);
			f.setPropertyValue("FieldType", jet.naming.EnumerationConstant.SYSTEM_FIELD_TYPE[systemFieldType]);
			return f;
		}
		if (fieldType == PARAMETER_FIELD) {
			jet.report.JetRptParameterField p = new jet.report.JetRptParameterField();
			applyTo(p);
			p.setPropertyValue("FieldType", Integer.toString(fieldType));
			p.param.set(refName);
			p.setPropertyValue("ParameterName", refName);
			if (displayName != null)
				p.setPropertyValue("ParamDisplayName", displayName);
			if (dataSourceName != null)
				p.setPropertyValue("DataSourceName", dataSourceName);
			return p;
		}
		JetRptField f = blName != null ? new JetRptDBField()
				: fieldType == TITLE_FIELD ? new jet.report.JetRptTitleTextField() : new JetRptTextField();
		applyTo(f);
		f.setPropertyValue("FieldType", Integer.toString(fieldType));
		if (blName != null)
			f.setPropertyValue("ColumnName", blName);
		else if (displayName != null)
			f.setPropertyValue("Text", displayName);
		return f;
	}
}

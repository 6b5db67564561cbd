// Stand-in for the report server's on-the-fly MeasureInfo description: plain replacement, see README.
package jet.reportLogic.objectInfo;

/**
 * A FlyMeasure added to a business view: the view, its SQL type, its qualified and plain display
 * names and its aggregate function. The column name is the display name.
 */
public class FlyMeasureInfo extends ObjectInfo {
	protected String businessView, qualifyDisplayName, displayName, text, basedQualifyDisplayName;
	protected int sqlType;
	protected boolean groupBy;

	public FlyMeasureInfo(String businessView, int sqlType, String qualifyDisplayName, String displayName, String text) {
		this.businessView = businessView;
		this.sqlType = sqlType;
		this.qualifyDisplayName = qualifyDisplayName;
		this.displayName = displayName;
		this.text = text;
	}

	public String getBusinessColumnName() {
		return displayName;
	}

	public String getBusinessDisplayName() {
		return displayName;
	}

	public String getBusinessQualifyDisplayName() {
		return qualifyDisplayName;
	}

	public int getSqlType() {
		return sqlType;
	}

	public boolean isGroupBy() {
		return groupBy;
	}

	public void setBasedQualifyDisplayName(String s) {
		basedQualifyDisplayName = s;
	}

	/** the field the measure aggregates */
	public String getBasedQualifyDisplayName() {
		return basedQualifyDisplayName;
	}

	/** the text: the aggregate function's name ("Sum"...) */
	public String getText() {
		return text;
	}
}

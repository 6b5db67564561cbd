// Stand-in for the report server's on-the-fly FormulaInfo description: plain replacement, see README.
package jet.reportLogic.objectInfo;

/**
 * A FlyFormula added to a business view: the view, its SQL type, its qualified and plain display
 * names and its expression. The column name is the display name.
 */
public class FlyFormulaInfo extends ObjectInfo {
	protected String businessView, qualifyDisplayName, displayName, text, basedQualifyDisplayName;
	protected int sqlType;
	protected boolean groupBy;

	public FlyFormulaInfo(String businessView, int sqlType, String qualifyDisplayName, String displayName, String text) {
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

	/** the expression */
	public String getText() {
		return text;
	}

	public boolean isGroupBy() {
		return groupBy;
	}
}

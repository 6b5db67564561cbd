// Stand-in for the report server's sort description: plain replacement, see README.
package jet.reportLogic.objectInfo;

public class SortInfo extends ObjectInfo {
	protected String fieldName;
	protected int sortType;

	public SortInfo(String fieldName, int sortType) {
		this.fieldName = fieldName;
		this.sortType = sortType;
	}

	public String getFieldName() {
		return fieldName;
	}

	public int getSortType() {
		return sortType;
	}
}

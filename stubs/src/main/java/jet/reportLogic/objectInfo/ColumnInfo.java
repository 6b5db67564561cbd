// Stand-in for the report server's table column description: plain replacement, see README.
package jet.reportLogic.objectInfo;

/** A column of a table; type 1 is a detail column. */
public class ColumnInfo extends ObjectInfo {
	protected int clmtype;

	public ColumnInfo(int clmtype) {
		this.clmtype = clmtype;
	}

	public int getClmtype() {
		return clmtype;
	}
}

// Stand-in for the report server's map marker description: plain replacement, see README.
package jet.reportLogic.objectInfo;

/** A marker of a map: the business column it groups by, its mapping name, and a sub-marker. */
public class GMarkerInfo extends ObjectInfo {
	protected String blGroupBy, groupBy;
	protected GMarkerInfo sub;

	public GMarkerInfo(String blGroupBy, String groupBy) {
		this.blGroupBy = blGroupBy;
		this.groupBy = groupBy;
	}

	public String getBLGroupBy() {
		return blGroupBy;
	}

	public String getGroupBy() {
		return groupBy;
	}

	public GMarkerInfo getSubGMarkerInfo() {
		return sub;
	}

	public void setSubGMarkerInfo(GMarkerInfo m) {
		sub = m;
	}
}

// Stand-in for the report server's band description: plain replacement, see README.
package jet.reportLogic.objectInfo;

import java.util.Vector;

/** A band of a table (header, detail, footer): its fields in order. */
public class BandInfo extends ObjectInfo {
	protected Vector displayInfos;

	public BandInfo(Vector displayInfos) {
		this.displayInfos = displayInfos == null ? new Vector() : displayInfos;
	}

	public Vector getDisplayInfos() {
		return displayInfos;
	}

	public void addDisplayInfo(DisplayFieldInfo f) {
		displayInfos.add(f);
	}

	public boolean isInvisible() {
		return Boolean.parseBoolean(getProperty("Invisible"));
	}
}

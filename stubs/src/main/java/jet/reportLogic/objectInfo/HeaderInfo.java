// Stand-in for the report server's Header band description: plain replacement, see README.
package jet.reportLogic.objectInfo;

import java.util.Vector;

public class HeaderInfo extends BandInfo {
	public HeaderInfo(Vector displayInfos) {
		super(displayInfos);
	}

	/** with the band's place in its parent */
	public HeaderInfo(Vector displayInfos, int index, int level) {
		super(displayInfos);
		setProperty("Index", Integer.toString(index));
		setProperty("Level", Integer.toString(level));
	}
}

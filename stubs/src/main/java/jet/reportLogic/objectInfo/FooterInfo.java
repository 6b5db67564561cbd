// Stand-in for the report server's Footer band description: plain replacement, see README.
package jet.reportLogic.objectInfo;

import java.util.Vector;

public class FooterInfo extends BandInfo {
	public FooterInfo(Vector displayInfos) {
		super(displayInfos);
	}

	/** with the band's place in its parent */
	public FooterInfo(Vector displayInfos, int index, int level) {
		super(displayInfos);
		setProperty("Index", Integer.toString(index));
		setProperty("Level", Integer.toString(level));
	}
}

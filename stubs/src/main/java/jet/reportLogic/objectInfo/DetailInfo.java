// Stand-in for the report server's detail band description: plain replacement, see README.
package jet.reportLogic.objectInfo;

import java.util.Vector;

public class DetailInfo extends BandInfo {
	public DetailInfo(Vector displayInfos, boolean invisible, boolean b2, boolean b3) {
		super(displayInfos);
		setProperty("Invisible", Boolean.toString(invisible));
	}
}

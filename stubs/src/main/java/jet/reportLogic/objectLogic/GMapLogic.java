// Stand-in for the report server's map logic: plain replacement, see README.
package jet.reportLogic.objectLogic;

import java.util.Map;
import java.util.WeakHashMap;

import jet.report.gmap.JetRptGMap;
import jet.reportLogic.objectInfo.GMapInfo;

/** Maps: made from their description, which is kept for them. */
public class GMapLogic {
	private final Map<JetRptGMap, GMapInfo> infos = new WeakHashMap<JetRptGMap, GMapInfo>();

	public synchronized JetRptGMap createGMap(GMapInfo info) {
		JetRptGMap m = new JetRptGMap();
		info.applyTo(m);
		infos.put(m, info);
		return m;
	}

	/** the description the map was made from, else one read from its properties */
	public synchronized GMapInfo getGMapInfo(JetRptGMap m) {
		GMapInfo info = infos.get(m);
		if (info == null) {
			info = new GMapInfo(true, null);
			info.readFrom(m);
		}
		return info;
	}
}

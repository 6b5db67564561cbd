// Stand-in for the report server's create report set builder: plain replacement, see README.
package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;

/** Makes a report set of a name and description on a catalog. */
public class CreateRptSetActionBuilder {
	private String name, desc;
	private JetUUniverse unv;

	public CreateRptSetActionBuilder(String name, String desc, JetUUniverse unv, Object template) {
		this.name = name;
		this.desc = desc;
		this.unv = unv;
	}

	public Action build() {
		return () -> {
			JetRptReportSet rs = new JetRptReportSet();
			rs.setInstName(name);
			rs.setDisplayName(name);
			Objs.jo(rs).setPropertyValue("Description", desc);
			rs.setUniverse(unv);
			return Objs.one(rs);
		};
	}
}

// Stand-in for the report server's detail panel: plain replacement, see README.
package jet.report;

public class JetRptDetailPanel extends JetRptSection {
	/** a detail section */
	public int getObjectType() {
		return 0x207;
	}
}

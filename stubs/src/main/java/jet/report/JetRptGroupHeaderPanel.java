// Stand-in for the report server's group header: plain replacement, see README.
package jet.report;

public class JetRptGroupHeaderPanel extends JetRptSection {
	/** a group header section */
	public int getObjectType() {
		return 0x203;
	}
}

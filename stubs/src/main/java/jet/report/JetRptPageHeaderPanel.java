// Stand-in for the report server's page header: plain replacement, see README.
package jet.report;

public class JetRptPageHeaderPanel extends JetRptSection {
	/** a page header section */
	public int getObjectType() {
		return 0x202;
	}
}

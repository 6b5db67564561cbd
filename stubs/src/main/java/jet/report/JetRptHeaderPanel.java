// Stand-in for the report server's report header: plain replacement, see README.
package jet.report;

public class JetRptHeaderPanel extends JetRptSection {
	/** a report header section */
	public int getObjectType() {
		return 0x201;
	}
}

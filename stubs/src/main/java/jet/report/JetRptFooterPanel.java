// Stand-in for the report server's report footer: plain replacement, see README.
package jet.report;

public class JetRptFooterPanel extends JetRptSection {
	/** a report footer section */
	public int getObjectType() {
		return 0x204;
	}
}

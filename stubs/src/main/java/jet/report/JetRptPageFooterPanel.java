// Stand-in for the report server's page footer: plain replacement, see README.
package jet.report;

public class JetRptPageFooterPanel extends JetRptSection {
	/** a page footer section */
	public int getObjectType() {
		return 0x205;
	}
}

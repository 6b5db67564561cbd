// Stand-in for the report server's group footer: plain replacement, see README.
package jet.report;

public class JetRptGroupFooterPanel extends JetRptSection {
	/** a group footer section */
	public int getObjectType() {
		return 0x206;
	}
}

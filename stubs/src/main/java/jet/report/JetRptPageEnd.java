// Stand-in for the report server's page end mark: plain replacement, see README.
package jet.report;

public class JetRptPageEnd extends JetRptObject {
	/** a page end */
	public int getObjectType() {
		return 17;
	}
}

// Stand-in for the report server's box: plain replacement, see README.
package jet.report;

public class JetRptBox extends JRObjectTemplate {
	/** whether the box draws a shadow */
	public boolean bNShadow;

	/** a box */
	public int getObjectType() {
		return 23;
	}
}

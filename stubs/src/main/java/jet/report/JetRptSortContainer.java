// Stand-in for the report server's sort container: plain replacement, see README.
package jet.report;

public class JetRptSortContainer extends JetRptObject {
}

// Stand-in for the report server's multi-value container: plain replacement, see README.
package jet.report;

public class JetRptMultiValueContainer extends JetRptDataContainer {
}

// Stand-in for the report server's chart area: plain replacement, see README.
package jet.report;

public class JetRptArea extends JRObjectTemplate {
}

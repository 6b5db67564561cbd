// Stand-in for the report server's title field: plain replacement, see README.
package jet.report;

public class JetRptTitleTextField extends JetRptTextField {
}

// Stand-in for the report server's table header row: plain replacement, see README.
package jet.report.table;

public class JetRptTableHeader extends JetRptTableRowObject {
}

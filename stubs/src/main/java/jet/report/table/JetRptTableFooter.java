// Stand-in for the report server's table footer row: plain replacement, see README.
package jet.report.table;

public class JetRptTableFooter extends JetRptTableRowObject {
}

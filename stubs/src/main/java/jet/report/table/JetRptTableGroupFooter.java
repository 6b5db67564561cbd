// Stand-in for the report server's table group footer row: plain replacement, see README.
package jet.report.table;

public class JetRptTableGroupFooter extends JetRptTableRowObject {
}

// Stand-in for the report server's table detail row: plain replacement, see README.
package jet.report.table;

public class JetRptTableDetail extends JetRptTableRowObject {
}

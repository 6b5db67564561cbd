// Stand-in for the report server's table row: plain replacement, see README.
package jet.report.table;

import jet.report.JRObjectTemplate;

public class JetRptTableRowObject extends JRObjectTemplate {
}

// Stand-in for the report server's table grid rows or columns: plain replacement, see README.
package jet.report.table;

import jet.controls.JetObject;

/** The rows or the columns of a table grid. */
public class JetRptTableGridPart extends JetObject {
}

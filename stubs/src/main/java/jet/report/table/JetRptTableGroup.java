// Stand-in for the report server's table group: plain replacement, see README.
package jet.report.table;

import jet.controls.JetColumnable;
import jet.report.JRObjectTemplate;

/**
 * A group of a table: the column it groups by, its header and footer rows (children).
 */
public class JetRptTableGroup extends JRObjectTemplate {
	public JetColumnable groupBy = new JetColumnable(this, "GroupBy");
}

// Stand-in for the report server's sort action: plain replacement, see README.
package jet.report.mode.actions.cusAct;

import jet.report.JetRptObject;

public class JetRptCusDoSortAction extends JetRptObject {
}

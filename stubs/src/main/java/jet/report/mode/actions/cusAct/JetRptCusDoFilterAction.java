// Stand-in for the report server's filter action: plain replacement, see README.
package jet.report.mode.actions.cusAct;

import jet.report.JetRptObject;

public class JetRptCusDoFilterAction extends JetRptObject {
}

// Stand-in for the report server's batch set-property action: plain replacement, see README.
package jet.report.mode.actions.cusAct;

import jet.report.JetRptObject;

public class JetRptCusBatchSetPropertyAction extends JetRptObject {
}

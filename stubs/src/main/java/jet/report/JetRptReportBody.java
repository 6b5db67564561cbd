// Stand-in for the report server's report body: plain replacement, see README.
package jet.report;

import jet.controls.JetContainable;

public class JetRptReportBody extends JetRptObject implements JetContainable {
}

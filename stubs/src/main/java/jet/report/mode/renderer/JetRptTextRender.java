// Stand-in for the report server's text renderer: plain replacement, see README.
package jet.report.mode.renderer;

import jet.report.mode.common.RptRenderer;

public class JetRptTextRender extends RptRenderer {
}

// Stand-in for the report server's renderer: plain replacement, see README.
package jet.report.mode.common;

import jet.report.JetRptObject;

/**
 * One way of showing an object; its settings are its properties.
 */
public class RptRenderer extends JetRptObject {
}

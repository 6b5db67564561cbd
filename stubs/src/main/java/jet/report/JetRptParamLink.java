// Stand-in for the report server's link parameter: plain replacement, see README.
package jet.report;

/**
 * A parameter of a report link: the linked report's parameter (sub) takes a column or value of
 * this report (main).
 */
public class JetRptParamLink extends JetRptSubLink {
}

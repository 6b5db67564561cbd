// Stand-in for the report server's filter control container: plain replacement, see README.
package jet.report;

public class JetRptBnFilterCtrlContainer extends JRObjectTemplate {
}

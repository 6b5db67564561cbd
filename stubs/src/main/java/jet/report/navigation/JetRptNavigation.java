// Stand-in for the report server's navigation bar: plain replacement, see README.
package jet.report.navigation;

import jet.report.JRObjectTemplate;

public class JetRptNavigation extends JRObjectTemplate {
}

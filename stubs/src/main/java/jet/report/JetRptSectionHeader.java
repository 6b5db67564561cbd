// Stand-in for the report server's banded header: plain replacement, see README.
package jet.report;

public class JetRptSectionHeader extends JetRptSection {
}

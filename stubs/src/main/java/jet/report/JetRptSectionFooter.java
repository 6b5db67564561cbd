// Stand-in for the report server's banded footer: plain replacement, see README.
package jet.report;

public class JetRptSectionFooter extends JetRptSection {
}

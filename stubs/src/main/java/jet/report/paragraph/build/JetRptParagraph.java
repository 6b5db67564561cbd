// Stand-in for the report server's paragraph: plain replacement, see README.
package jet.report.paragraph.build;

import jet.controls.JetContainable;
import jet.report.JRObjectTemplate;

/**
 * A paragraph; its children are its nodes (jet.report.paragraph.com.ParaNode).
 */
public class JetRptParagraph extends JRObjectTemplate implements JetContainable {
}

// Stand-in for the report server's page start mark: plain replacement, see README.
package jet.report;

import jet.controls.JetObject;

/**
 * Marks where a page begins in a report body; the page panel is named by "PagePanel" and looked
 * up in the report (else the nearest page panel above).
 */
public class JetRptPageStart extends JetRptObject {
	public jet.controls.JetString pagePanel = new jet.controls.JetString(this, "PagePanel");

	/** a page start */
	public int getObjectType() {
		return 16;
	}

	public JetRptPagePanel getPagePanel() {
		JetObject root = this;
		while (root.getParent() != null) {
			root = root.getParent();
			if (root instanceof JetRptPagePanel)
				return (JetRptPagePanel) root;
		}
		JetObject o = root.nameToObject(pagePanel.get());
		return o instanceof JetRptPagePanel ? (JetRptPagePanel) o : null;
	}
}

// Stand-in for the report server's object mode: plain replacement, see README.
package jet.report.mode;

import java.util.List;

import jet.controls.JetNumber;
import jet.report.JetRptObject;
import jet.report.mode.common.RptRenderer;

/**
 * The ways an object can be shown: its renderers (children) and the one in use ("CurrentRender",
 * an index).
 */
public class JetRptMode extends JetRptObject {
	public JetNumber currentRender = new JetNumber(this, "CurrentRender");

	/** the renderer in use; null when there is none */
	public RptRenderer getCurrentRender() {
		List<RptRenderer> l = childrenOf(RptRenderer.class);
		int i = currentRender.get();
		return i >= 0 && i < l.size() ? l.get(i) : null;
	}
}

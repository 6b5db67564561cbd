// Stand-in for the report server's report object template: plain replacement, see README.
package jet.report;

import java.util.List;

import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.report.mode.JetRptMode;

/**
 * A placed report object. Its "position" is one of POSITIONS (2, absolute, is placed by X and Y).
 * Its mode, when it has one, is the first JetRptMode among its children; so are its link
 * conditions (JetRptSubLinkContainer) and link parameters (JetRptParamLink). Its link is the
 * JetLink property "Link".
 */
public class JRObjectTemplate extends JetRptObject {
	public static final String[] POSITIONS = { "static", "relative", "absolute" };

	public JetEnumeration position = new JetEnumeration(this, "position", POSITIONS, 2);

	protected JetProperty createProperty(String name) {
		if (name.equals("Link") || name.endsWith("HyperLink"))
			return new JetLink(this, name);
		return super.createProperty(name);
	}

	public JetRptMode getJetRptMode() {
		for (JetObject c : getChildren())
			if (c instanceof JetRptMode)
				return (JetRptMode) c;
		return null;
	}

	public JetLink getLinkProperty() {
		return (JetLink) getPropertyByName("Link");
	}

	/** the component a report link opens at; "" for none */
	public String getDefaultTargetCompInst() {
		String s = getPropertyByName("TargetComponent").getStringValue();
		return s == null ? "" : s;
	}

	public List<JetRptSubLinkContainer> getSubLinkContainers() {
		return childrenOf(JetRptSubLinkContainer.class);
	}

	public List<JetRptParamLink> getParameterLinks() {
		return childrenOf(JetRptParamLink.class);
	}
}

// Stand-in for the report server's link condition container: plain replacement, see README.
package jet.report;

import java.util.List;
import java.util.Vector;

import jet.controls.JetProperty;

/**
 * The conditions (JetRptSubLink children) a report link applies to the components of the linked
 * report named in targetCompInst.
 */
public class JetRptSubLinkContainer extends JetRptObject {
	public JetVectorProperty targetCompInst = new JetVectorProperty(this, "TargetCompInst");

	public List<JetRptSubLink> getSubLinks() {
		return childrenOf(JetRptSubLink.class);
	}

	public void addTargetComponetInstName(String name) {
		targetCompInst.get().add(name);
	}

	/** a list of names; its text form is the names separated by ',' */
	public static class JetVectorProperty extends JetProperty {
		public JetVectorProperty(jet.controls.JetObject owner, String name) {
			super(owner, name, new Vector<String>());
		}

		@SuppressWarnings("unchecked")
		public Vector<String> get() {
			if (value == null)
				value = new Vector<String>();
			return (Vector<String>) value;
		}

		public String getStringValue() {
			return String.join(",", get());
		}

		protected Object parse(String s) {
			Vector<String> v = new Vector<String>();
			for (String n : s.split(","))
				if (n.length() > 0)
					v.add(n);
			return v;
		}

		protected void copyFrom(JetProperty p) {
			value = new Vector<String>(((JetVectorProperty) p).get());
		}
	}
}

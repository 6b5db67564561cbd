// Stand-in for the report server's view logic: plain replacement, see README.
package jet.reportLogic.objectLogic;

import jet.controls.JetObject;
import jet.controls.JetProperty;

/** Styles of report objects: the style name is the property StyleName. */
public class ViewLogic {
	public static final String STYLE = "StyleName";

	/** the style of the object, else of the nearest object above it that has one */
	public String getCSSFileName(Object obj) {
		for (JetObject o = (JetObject) obj; o != null; o = o.getParent()) {
			String s = o.getPropertyText(STYLE);
			if (s != null && s.length() > 0)
				return s;
		}
		return null;
	}

	/** gives the object (and with all, its descendants) the style */
	public void applyDynamicStyle(Object obj, String style, boolean all) {
		JetObject o = (JetObject) obj;
		o.setPropertyValue(STYLE, style);
		if (all)
			for (JetObject c : o.getChildren())
				applyDynamicStyle(c, style, true);
	}

	/** sets the property on the object to the value it holds */
	public void setProperty(JetObject o, JetProperty p) {
		if (p != null)
			o.setPropertyValue(p.getName(), p.getStringValue());
	}
}

// Stand-in for the report server's edit properties builder: plain replacement, see README.
package jet.reportLogic.builder;

import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetObject;
import jet.reportLogic.action.Action;
import jet.reportset.JetRptReport;

/** Sets the properties on each object, leaving out the names listed for that object in keep. */
public class EditObjectsPropertiesActionBuilder {
	private Vector objs;
	private Hashtable<String, String> props;
	private Hashtable<JetObject, Vector<String>> keep;

	public EditObjectsPropertiesActionBuilder(JetRptReport rpt, Vector<? extends JetObject> objs,
			Hashtable<String, String> props, Hashtable<JetObject, Vector<String>> keep) {
		this.objs = objs;
		this.props = props;
		this.keep = keep;
	}

	public Action build() {
		return () -> {
			for (Object o : objs) {
				JetObject jo = (JetObject) o;
				Vector<String> k = keep == null ? null : keep.get(jo);
				for (String n : props.keySet())
					if (k == null || !k.contains(n))
						jo.setPropertyValue(n, props.get(n));
			}
			return objs;
		};
	}
}

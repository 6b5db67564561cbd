// Stand-in for the report server's create object builder: plain replacement, see README.
package jet.reportLogic.builder;

import jet.controls.JetObject;
import jet.reportLogic.action.Action;

/** Makes a report object of a type code; the code is kept on it as property ObjectType. */
public class CreateOtherObjectActionBuilder {
	private int type;

	public CreateOtherObjectActionBuilder(int type) {
		this.type = type;
	}

	public Action build() {
		return () -> {
			JetObject o = new JetObject();
			o.setPropertyValue("ObjectType", Integer.toString(type));
			return Objs.one(o);
		};
	}
}

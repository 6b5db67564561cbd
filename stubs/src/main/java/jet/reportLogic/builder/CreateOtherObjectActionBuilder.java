// Stand-in for the report server's create object builder: plain replacement, see README.
package jet.reportLogic.builder;

import jet.controls.JetObject;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPageStart;
import jet.reportLogic.action.Action;

/**
 * Makes the report object whose type (getObjectType) is the code: a page start or a page end; of
 * another code a plain object keeping it as property ObjectType.
 */
public class CreateOtherObjectActionBuilder {
	private int type;

	public CreateOtherObjectActionBuilder(int type) {
		this.type = type;
	}

	public Action build() {
		return () -> {
			for (JetObject o : new JetObject[] { new JetRptPageStart(), new JetRptPageEnd() })
				if (o.getObjectType() == type)
					return Objs.one(o);
			JetObject o = new JetObject();
			o.setPropertyValue("ObjectType", Integer.toString(type));
			return Objs.one(o);
		};
	}
}

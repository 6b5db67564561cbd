// Stand-in for the report server's create crosstab builder: plain replacement, see README.
package jet.reportLogic.builder;

import java.util.Vector;

import jet.reportLogic.action.Action;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;

/** Makes a crosstab from its info; the title, if any, is its child. */
public class CreateCrossTabActionBuilder {
	private CrosstableInfo info;
	private DisplayFieldInfo title;

	public CreateCrossTabActionBuilder(CrosstableInfo info, DisplayFieldInfo title) {
		this.info = info;
		this.title = title;
	}

	public Action build() {
		return () -> {
			Vector v = Objs.one(info.create());
			if (title != null)
				Objs.jo(v.get(0)).add(title.create());
			return v;
		};
	}
}

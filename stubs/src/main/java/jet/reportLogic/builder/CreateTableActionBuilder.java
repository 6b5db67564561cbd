// Stand-in for the report server's create table builder: plain replacement, see README.
package jet.reportLogic.builder;

import java.util.Vector;

import jet.reportLogic.action.Action;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/** Makes a table from its info; the title, if any, is its child. */
public class CreateTableActionBuilder {
	private TableInfo info;
	private DisplayFieldInfo title;

	public CreateTableActionBuilder(TableInfo info, DisplayFieldInfo title) {
		this.info = info;
		this.title = title;
	}

	public Action build() {
		return () -> {
			Vector v = Objs.one(ObjectLogicFactory.getTableLogic().createTable(info));
			if (title != null)
				Objs.jo(v.get(0)).add(title.create());
			return v;
		};
	}
}

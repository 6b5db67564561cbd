// Stand-in for the report server's data set logic: plain replacement, see README.
package jet.reportLogic.objectLogic;

import java.sql.Types;

import jet.controls.JetObject;
import jet.universe.JetUDatabase;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.JBusinessLogic;

/** Data set questions: result types of aggregate functions, defaults of catalog columns, business views. */
public class DataSetLogic {
	/** Count gives an integer, Avg a double; the others keep the column's type. */
	public int getFuncSqlType(String func, int sqlType) {
		if (func == null)
			return sqlType;
		if (func.equalsIgnoreCase("count") || func.equalsIgnoreCase("distinctcount"))
			return Types.INTEGER;
		if (func.equalsIgnoreCase("avg"))
			return Types.DOUBLE;
		return sqlType;
	}

	public String getDefaultFormat(JetUResourceEntity en, String func) {
		return en.getPropertyText("Format");
	}

	public String getDefaultVAlignment(JetUResourceEntity en, String func) {
		return en.getPropertyText("VerticalAlignment");
	}

	public String getDefaultHAlignment(JetUResourceEntity en, String func) {
		return en.getPropertyText("HorizontalAlignment");
	}

	/** the business view of that name in the catalog's data source; null when none */
	public JBusinessLogic getBusinessView(JetUUniverse catalog, String dataSource, String name) {
		JetUDatabase db = catalog.getDatabase(dataSource);
		Object o = db == null ? null : ((JetObject) db).nameToObject(name);
		return o instanceof JBusinessLogic ? (JBusinessLogic) o : null;
	}
}

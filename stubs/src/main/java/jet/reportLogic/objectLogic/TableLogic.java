// Stand-in for the report server's table logic: plain replacement, see README.
package jet.reportLogic.objectLogic;

import java.util.Map;
import java.util.WeakHashMap;

import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectInfo.TableInfo;

/** Tables: made from their description, which is kept for them. */
public class TableLogic {
	private final Map<JetRptNewTable, TableInfo> infos = new WeakHashMap<JetRptNewTable, TableInfo>();

	public synchronized JetRptNewTable createTable(TableInfo info) {
		JetRptNewTable t = new JetRptNewTable();
		info.applyTo(t);
		if (info.getStyle() != null)
			t.setPropertyValue(ViewLogic.STYLE, info.getStyle());
		infos.put(t, info);
		return t;
	}

	/** the description the table was made from, else one read from its properties */
	public synchronized TableInfo getTableInfo(JetRptNewTable t) {
		TableInfo info = infos.get(t);
		if (info == null) {
			info = new TableInfo(t.getDataSet(), null, null);
			info.readFrom(t);
			info.setStyle(t.getPropertyText(ViewLogic.STYLE));
		}
		return info;
	}
}

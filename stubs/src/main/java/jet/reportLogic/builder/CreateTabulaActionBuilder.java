// Stand-in for the report server's create tabular builder: plain replacement, see README.
package jet.reportLogic.builder;

import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.action.Action;
import jet.reportLogic.objectInfo.TabularCellInfo;
import jet.reportLogic.objectInfo.TabularInfo;

/** Makes a tabular with one cell per cell info (ids from 1; column, row and spans from the info). */
public class CreateTabulaActionBuilder {
	private TabularInfo info;

	public CreateTabulaActionBuilder(TabularInfo info) {
		this.info = info;
	}

	public Action build() {
		return () -> {
			JetRptTabular t = new JetRptTabular();
			Objs.setAll(t, info.getProperties());
			for (TabularCellInfo ci : info.getCellInfos()) {
				JetRptTabularCell c = new JetRptTabularCell();
				Objs.setAll(c, ci.getProperties());
				c.cellId.set(t.getChildren().size() + 1);
				c.startX.set(num(ci.getProperty("ColumnIndex"), 0));
				c.startY.set(num(ci.getProperty("RowIndex"), 0));
				c.colSpan.set(num(ci.getProperty("ColumnSpan"), 1));
				c.rowSpan.set(num(ci.getProperty("RowSpan"), 1));
				t.add(c);
			}
			return Objs.one(t);
		};
	}

	private static int num(String s, int def) {
		return s == null ? def : Integer.parseInt(s.trim());
	}
}

// Stand-in for the report server's create tabular builder: plain replacement, see README.
package jet.reportLogic.builder;

import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.action.Action;
import jet.reportLogic.objectInfo.TabularCellInfo;
import jet.reportLogic.objectInfo.TabularInfo;

/** Makes a tabular with one cell per cell info. */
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
				t.add(c);
			}
			return Objs.one(t);
		};
	}
}

// Stand-in for the report server's tabular description: plain replacement, see README.
package jet.reportLogic.objectInfo;

import java.util.List;

public class TabularInfo extends ObjectInfo {
	protected List<TabularCellInfo> cells;

	public TabularInfo(List<TabularCellInfo> cells) {
		this.cells = cells;
	}

	public List<TabularCellInfo> getCellInfos() {
		return cells;
	}
}

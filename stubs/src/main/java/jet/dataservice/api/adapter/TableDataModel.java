// Stand-in for the report server's table data model: plain replacement, see README.
package jet.dataservice.api.adapter;

import java.io.Serializable;

/**
 * A table's data block: the root group with everything below it, the table info and the totals of
 * the whole result.
 */
public class TableDataModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private WGroup root;
	private TableInfo info;
	private int total;
	private int totalLeafGroups;

	public TableDataModel(WGroup root, TableInfo info, int totalRecordCount, int totalLeafGroupCnt) {
		this.root = root;
		this.info = info;
		this.total = totalRecordCount;
		this.totalLeafGroups = totalLeafGroupCnt;
	}

	public WGroup getGroup() { return root; }
	public TableInfo getTableInfo() { return info; }
	public int getTotalRecordCount() { return total; }
	public int getTotalLeafGroupCnt() { return totalLeafGroups; }
}

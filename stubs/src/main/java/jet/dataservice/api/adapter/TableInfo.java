// Stand-in for the report server's table data info: plain replacement, see README.
package jet.dataservice.api.adapter;

import java.io.Serializable;

/**
 * How a table's data is shaped (its group model chain, whether it has detail rows) and which
 * records the current block holds.
 */
public class TableInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private WGroupModel groupModel;
	private boolean detail;
	private int curPos;
	private int recNum;

	public TableInfo(WGroupModel groupModel, boolean hasDetail, int curRecordPosition, int recordCount) {
		this.groupModel = groupModel;
		this.detail = hasDetail;
		this.curPos = curRecordPosition;
		this.recNum = recordCount;
	}

	public WGroupModel getGroupModel() { return groupModel; }
	public boolean hasDetail() { return detail; }
	public int getCurRecordPosition() { return curPos; }
	public int getRecordCount() { return recNum; }
}

// Stand-in for the report server's table data group: plain replacement, see README.
package jet.dataservice.api.adapter;

import java.io.Serializable;
import java.util.List;

/**
 * One group of a table's data: its name value, its summary record, the detail records or sub
 * groups of the current block, and where the block lies in the group.
 */
public class WGroup implements Serializable {
	private static final long serialVersionUID = 1L;
	private WDbValue name;
	private WRecord groupRecord;
	private List<WRecord> details;
	private List<WGroup> subs;
	private int first;
	private int last;
	private int[][] path;
	private int index;
	private int childrenNum;

	public WGroup(WDbValue name, WRecord groupRecord) {
		this.name = name;
		this.groupRecord = groupRecord;
	}

	public WDbValue getGroupName() { return name; }
	public WRecord getGroupRecord() { return groupRecord; }

	public List<WRecord> getDetailRecords() { return details; }
	public void setDetailRecords(List<WRecord> details) { this.details = details; }

	public List<WGroup> getSubGroups() { return subs; }
	public void setSubGroups(List<WGroup> subs) { this.subs = subs; }

	/** first and last position in this group's children that the current block holds */
	public int getFirstPosInBlock() { return first; }
	public int getLastPosInBlock() { return last; }
	public void setBlock(int first, int last) {
		this.first = first;
		this.last = last;
	}

	public int[][] getGroupPath() { return path; }
	public void setGroupPath(int[][] path) { this.path = path; }

	public int getGroupIndex() { return index; }
	public void setGroupIndex(int index) { this.index = index; }

	public int getChidrenNumber() { return childrenNum; }
	public void setChidrenNumber(int childrenNum) { this.childrenNum = childrenNum; }
}

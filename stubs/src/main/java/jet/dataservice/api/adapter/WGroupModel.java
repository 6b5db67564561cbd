// Stand-in for the report server's table group model: plain replacement, see README.
package jet.dataservice.api.adapter;

import java.io.Serializable;
import java.util.List;

/**
 * The columns of one group level: the group-by column, the group's summary columns and the detail
 * columns, chained to the next (inner) level.
 */
public class WGroupModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private WMetaData groupMeta;
	private List<WMetaData> groupMetas;
	private List<WMetaData> detailMetas;
	private WGroupModel next;

	public WGroupModel(WMetaData groupMeta, List<WMetaData> groupMetas, List<WMetaData> detailMetas) {
		this.groupMeta = groupMeta;
		this.groupMetas = groupMetas;
		this.detailMetas = detailMetas;
	}

	public WMetaData getGroupMetaData() { return groupMeta; }
	public List<WMetaData> getGroupMetaDatas() { return groupMetas; }
	public List<WMetaData> getDetailMetaDatas() { return detailMetas; }
	public WGroupModel getNext() { return next; }
	public void setNext(WGroupModel next) { this.next = next; }
}

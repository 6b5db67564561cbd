// Stand-in for the report server's multi-value container data model: plain replacement, see README.
package jet.dataservice.api.adapter;

import java.io.Serializable;
import java.util.List;

/**
 * The records of a multi-value container with the columns they hold.
 */
public class MVContainerDataModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<WMetaData> metas;
	private List<WRecord> data;

	public MVContainerDataModel(List<WMetaData> metas, List<WRecord> data) {
		this.metas = metas;
		this.data = data;
	}

	public List<WMetaData> getMetaData() { return metas; }
	public List<WRecord> getData() { return data; }
}

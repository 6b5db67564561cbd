// Stand-in for the report server's map data model: plain replacement, see README.
package jet.dataservice.api.adapter;

import java.io.Serializable;
import java.util.List;

/**
 * A map's data: its info and the records of its markers with the columns they hold.
 */
public class GMapDataModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private GMapInfo info;
	private List<WMetaData> metas;
	private List<WRecord> data;

	public GMapDataModel(GMapInfo info, List<WMetaData> metas, List<WRecord> data) {
		this.info = info;
		this.metas = metas;
		this.data = data;
	}

	public GMapInfo getGMapInfo() { return info; }
	public List<WMetaData> getMetaData() { return metas; }
	public List<WRecord> getData() { return data; }
}

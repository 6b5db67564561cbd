// Stand-in for the report server's map data info: plain replacement, see README.
package jet.dataservice.api.adapter;

import java.io.Serializable;

/**
 * What a map's data is drawn on: the name of its geographic dictionary file.
 */
public class GMapInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String dicName;

	public GMapInfo(String dicName) {
		this.dicName = dicName;
	}

	public String getDicName() { return dicName; }
}

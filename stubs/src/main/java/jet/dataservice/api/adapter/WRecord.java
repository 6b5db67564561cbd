// Stand-in for the report server's data record: plain replacement, see README.
package jet.dataservice.api.adapter;

import java.io.Serializable;
import java.util.List;

/**
 * One row of values, with its index in the whole result and its position in its parent group.
 */
public class WRecord implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<WDbValue> values;
	private int reci;
	private int pos;

	public WRecord(List<WDbValue> values, int recordIndex, int posInParentGroup) {
		this.values = values;
		this.reci = recordIndex;
		this.pos = posInParentGroup;
	}

	public List<WDbValue> getValues() { return values; }
	public WDbValue getCell(int index) { return values.get(index); }
	public int getRecordIndex() { return reci; }
	public int getPosInParentGroup() { return pos; }
}

// Stand-in for the report server's crosstab aggregate cell: plain replacement, see README.
package jet.dataservice.api.adapter;

import java.io.Serializable;
import java.util.List;

/**
 * A crosstab data cell: one value per aggregate, whether it lies in a column or row total, and the
 * header depths it belongs to.
 */
public class CTAggCell implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<CTAggField> fields;
	private boolean colTotal;
	private boolean rowTotal;
	private int xDepth;
	private int yDepth;

	public CTAggCell(List<CTAggField> fields, boolean columnTotal, boolean rowTotal, int xDepth, int yDepth) {
		this.fields = fields;
		this.colTotal = columnTotal;
		this.rowTotal = rowTotal;
		this.xDepth = xDepth;
		this.yDepth = yDepth;
	}

	public List<CTAggField> getAggFields() { return fields; }
	public boolean isColumnTotal() { return colTotal; }
	public boolean isRowTotal() { return rowTotal; }
	/** a cell is a total when it lies in a column or a row total */
	public boolean isTotal() { return colTotal || rowTotal; }
	public int getXDepth() { return xDepth; }
	public int getYDepth() { return yDepth; }
}

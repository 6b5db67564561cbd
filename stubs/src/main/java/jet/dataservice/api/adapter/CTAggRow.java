// Stand-in for the report server's crosstab data row: plain replacement, see README.
package jet.dataservice.api.adapter;

import java.io.Serializable;
import java.util.List;

/**
 * One row of crosstab data cells, left to right.
 */
public class CTAggRow implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<CTAggCell> cells;

	public CTAggRow(List<CTAggCell> cells) {
		this.cells = cells;
	}

	public List<CTAggCell> getAggCells() { return cells; }
}

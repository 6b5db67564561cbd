// Stand-in for the report server's crosstab header cell: plain replacement, see README.
package jet.dataservice.api.adapter;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A column or row header cell of a crosstab: its value, whether it is a total, the cells nested
 * below it and its conditional format values by name.
 */
public class CTHeaderCell implements Serializable {
	private static final long serialVersionUID = 1L;
	private WDbValue value;
	private boolean total;
	private List<CTHeaderCell> children;
	private Map<String, WDbValue> cfValues;

	public CTHeaderCell(WDbValue value, boolean total) {
		this.value = value;
		this.total = total;
	}

	public WDbValue getValue() { return value; }
	public boolean isTotal() { return total; }

	/** null for a cell at the innermost level */
	public List<CTHeaderCell> getChildHeaderCells() { return children; }
	public void setChildHeaderCells(List<CTHeaderCell> children) { this.children = children; }

	public Map<String, WDbValue> getCFValues() { return cfValues; }
	public void setCFValues(Map<String, WDbValue> cfValues) { this.cfValues = cfValues; }
}

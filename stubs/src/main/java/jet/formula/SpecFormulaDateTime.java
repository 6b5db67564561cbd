// Stand-in for the report server's date/time special formula info: plain replacement, see README.
package jet.formula;

/**
 * Groups date/time values by an interval: a java.util.Calendar field (YEAR, MONTH, ...) and a count
 * of that field (3 months is a quarter).
 */
public class SpecFormulaDateTime extends SpecFormulaInfo {
	private static final long serialVersionUID = 1L;
	private int field;
	private int count;

	public SpecFormulaDateTime(int field, int count) {
		this.field = field;
		this.count = count < 1 ? 1 : count;
	}

	public int getField() { return field; }
	public int getCount() { return count; }
}

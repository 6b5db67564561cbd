// Stand-in for the report server's array value: plain replacement, see README.
package jet.formula;

import jet.connect.DbValue;

/**
 * A value holding several values, as a multi-value parameter has them.
 */
public class fArray extends DbValue {
	private static final long serialVersionUID = 1L;
	public DbValue[] value;

	public fArray(DbValue[] value) {
		super(value, java.sql.Types.ARRAY);
		this.value = value;
	}

	public boolean isNull() { return value == null; }

	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; value != null && i < value.length; i++) {
			if (i > 0) sb.append(',');
			sb.append(value[i]);
		}
		return sb.toString();
	}
}

// Stand-in for the report server's database value: plain replacement, see README.
package jet.connect;

import java.io.Serializable;
import java.sql.Types;

/**
 * One value of a data row with its SQL type; a null value is a value whose object is null.
 */
public class DbValue implements Serializable {
	private static final long serialVersionUID = 1L;
	protected Object value;
	protected int sqlType;

	public DbValue() {
		this(null, Types.NULL);
	}

	public DbValue(Object value, int sqlType) {
		this.value = value;
		this.sqlType = sqlType;
	}

	public int getSqlType() { return sqlType; }
	public boolean isNull() { return value == null; }
	public Object get() { return value; }
	public void set(Object value) { this.value = value; }

	public boolean equals(Object o) {
		if (!(o instanceof DbValue)) return false;
		Object v = ((DbValue) o).value;
		return value == null ? v == null : value.equals(v);
	}

	public int hashCode() { return value == null ? 0 : value.hashCode(); }

	public String toString() { return value == null ? "" : value.toString(); }
}

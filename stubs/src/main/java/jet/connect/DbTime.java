// Stand-in for the report server's time database value: plain replacement, see README.
package jet.connect;

/**
 * A java.sql.Time value.
 */
public class DbTime extends DbDateTime {
	private static final long serialVersionUID = 1L;

	public DbTime(java.sql.Time v) {
		super(v, java.sql.Types.TIME);
	}

	public java.sql.Time getTime() {
		return value == null ? null : new java.sql.Time(getMillis());
	}

	public String toString() {
		return value == null ? "" : getTime().toString();
	}
}

// Stand-in for the report server's timestamp database value: plain replacement, see README.
package jet.connect;

/**
 * A java.sql.Timestamp value.
 */
public class DbTimestamp extends DbDateTime {
	private static final long serialVersionUID = 1L;

	public DbTimestamp(java.sql.Timestamp v) {
		super(v, java.sql.Types.TIMESTAMP);
	}

	public java.sql.Timestamp getTimestamp() {
		return value == null ? null : new java.sql.Timestamp(getMillis());
	}

	public String toString() {
		return value == null ? "" : getTimestamp().toString();
	}
}

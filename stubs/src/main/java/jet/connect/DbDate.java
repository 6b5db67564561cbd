// Stand-in for the report server's date database value: plain replacement, see README.
package jet.connect;

/**
 * A java.sql.Date value.
 */
public class DbDate extends DbDateTime {
	private static final long serialVersionUID = 1L;

	public DbDate(java.sql.Date v) {
		super(v, java.sql.Types.DATE);
	}

	public java.sql.Date getDate() {
		return value == null ? null : new java.sql.Date(getMillis());
	}

	public String toString() {
		return value == null ? "" : getDate().toString();
	}
}

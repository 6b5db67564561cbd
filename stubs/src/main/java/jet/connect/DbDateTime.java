// Stand-in for the report server's date/time database value: plain replacement, see README.
package jet.connect;

/**
 * A date, time or timestamp value, held as epoch milliseconds (get() gives a Long).
 */
public class DbDateTime extends DbValue {
	private static final long serialVersionUID = 1L;

	public DbDateTime(java.util.Date d, int sqlType) {
		super(d == null ? null : Long.valueOf(d.getTime()), sqlType);
	}

	/** the milliseconds, or 0 for a null value */
	public long getMillis() {
		return value == null ? 0 : ((Long) value).longValue();
	}

	/** a value of the same type at the given milliseconds */
	public DbDateTime copyAt(long millis) {
		switch (sqlType) {
		case java.sql.Types.DATE: return new DbDate(new java.sql.Date(millis));
		case java.sql.Types.TIME: return new DbTime(new java.sql.Time(millis));
		default: return new DbTimestamp(new java.sql.Timestamp(millis));
		}
	}
}

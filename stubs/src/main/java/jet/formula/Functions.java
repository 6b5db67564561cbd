// Stand-in for the report server's formula functions: plain replacement, see README.
package jet.formula;

import java.util.Calendar;

import jet.connect.DbDateTime;
import jet.connect.DbValue;

/**
 * The built-in functions that callers use.
 */
public class Functions {
	private static final int[] FIELDS = { Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
			Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND };

	/**
	 * The start of the interval that the value lies in: the fields below the interval's field are
	 * cleared and the field itself is rounded down to a multiple of the interval's count.
	 */
	public DbValue specKeyDateTime(DbDateTime v, SpecFormulaDateTime spi) {
		if (v == null || v.isNull() || spi == null) return v;
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(v.getMillis());
		int field = spi.getField();
		if (field == Calendar.WEEK_OF_YEAR) {
			c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
			field = Calendar.DAY_OF_MONTH;
		}
		boolean below = false;
		for (int f : FIELDS) {
			if (below) c.set(f, f == Calendar.DAY_OF_MONTH ? 1 : 0);
			else if (f == field) {
				int base = f == Calendar.DAY_OF_MONTH ? 1 : 0;
				c.set(f, base + (c.get(f) - base) / spi.getCount() * spi.getCount());
				below = true;
			}
		}
		return v.copyAt(c.getTimeInMillis());
	}
}

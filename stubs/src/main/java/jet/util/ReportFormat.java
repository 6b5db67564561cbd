// Stand-in for the report server's format factory: plain replacement, see README.
package jet.util;

import java.sql.Types;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public final class ReportFormat {
	private ReportFormat() {
	}

	/**
	 * A format for values of the SQL type with the pattern (SimpleDateFormat for dates and times,
	 * DecimalFormat for numbers); null for a blank pattern or another type.
	 */
	public static DbValueFormat getOneFormat(int sqlType, String pattern, Locale locale, TimeZone zone) {
		if (pattern == null || pattern.trim().length() == 0)
			return null;
		Locale l = locale == null ? Locale.getDefault() : locale;
		switch (sqlType) {
		case Types.DATE:
		case Types.TIME:
		case Types.TIMESTAMP:
			SimpleDateFormat f = new SimpleDateFormat(pattern, l);
			if (zone != null)
				f.setTimeZone(zone);
			return new DbValueFormat(f);
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT:
		case Types.FLOAT:
		case Types.REAL:
		case Types.DOUBLE:
		case Types.NUMERIC:
		case Types.DECIMAL:
			return new DbValueFormat(new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(l)));
		default:
			return null;
		}
	}
}

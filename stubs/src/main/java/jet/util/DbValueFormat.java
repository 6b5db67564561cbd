// Stand-in for the report server's value format: plain replacement, see README.
package jet.util;

import java.text.Format;

/**
 * Formats values with a java.text format; values the format cannot take are given as text.
 */
public class DbValueFormat {
	private final Format format;

	public DbValueFormat(Format format) {
		this.format = format;
	}

	public String format(Object value) {
		if (value == null)
			return "";
		try {
			return format.format(value);
		} catch (IllegalArgumentException e) {
			return value.toString();
		}
	}
}

package com.mirevo.web.util;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Text helpers: codecs (URI, base64, hex), colors, numbers, SQL-type formats and HTML text.
 */
public final class StringUtil {

	/**
	 * Hex form of the int, left-padded with zeros to eight digits: 5 gives "00000005".
	 */
	public static String intToHexString(int i) {
		String s = "0000000" + Integer.toHexString(i);
		return s.substring(s.length() - 8);
	}

	/**
	 * Decodes %XX escapes as UTF-8 ("%E4%BD%A0" gives one character). '+' is kept, and a '%' not
	 * followed by two hex digits is kept as it is.
	 */
	public static String decode(String s) {
		if (s == null || s.indexOf('%') == -1) {
			return s;
		}

		StringBuilder buf = new StringBuilder();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int len = s.length();
		for (int i = 0; i < len; i++) {
			char c = s.charAt(i);
			int hi = (c == '%') ? hexValue(s, i + 1) : -1;
			int lo = (hi >= 0) ? hexValue(s, i + 2) : -1;
			if (hi >= 0 && lo >= 0) {
				bytes.write((hi << 4) | lo);
				i += 2;
				continue;
			}
			if (bytes.size() > 0) {
				buf.append(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
				bytes.reset();
			}
			buf.append(c);
		}
		if (bytes.size() > 0) {
			buf.append(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
		}
		return buf.toString();
	}

	private static int hexValue(String s, int i) {
		return i < s.length() ? Character.digit(s.charAt(i), 16) : -1;
	}

	/**
	 * Base64 of the UTF-8 bytes of s.
	 */
	public static String base64Encode(String s) {
		if (s == null) {
			return null;
		}
		return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Reads base64 (also the URL-safe alphabet, missing padding, and '+' turned into ' ' by a query
	 * string) and returns the UTF-8 text.
	 */
	public static String base64Decode(String s) {
		if (s == null) {
			return null;
		}
		String b = s.trim().replace(' ', '+').replace('-', '+').replace('_', '/');
		while (b.length() % 4 != 0) {
			b += "=";
		}
		return new String(Base64.getDecoder().decode(b), StandardCharsets.UTF_8);
	}

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	public static String bytesToHexString(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		StringBuilder buf = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			buf.append(HEX[(b >> 4) & 0xF]).append(HEX[b & 0xF]);
		}
		return buf.toString();
	}

	public static byte[] hexStringToBytes(String s) {
		if (s == null) {
			return null;
		}
		int len = s.length() / 2;
		byte[] bytes = new byte[len];
		for (int i = 0; i < len; i++) {
			bytes[i] = (byte)Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	/**
	 * "#rrggbb" (lowercase) for an ARGB color; a color whose alpha byte is 0 gives "transparent".
	 */
	public static String formatColor(int color) {
		if ((color & 0xFF000000) == 0) {
			return "transparent";
		}
		String s = "00000" + Integer.toHexString(color & 0x00FFFFFF);
		return "#" + s.substring(s.length() - 6);
	}

	/**
	 * Reads "#rrggbb", "#rgb" or "rgb(r,g,b)" as an opaque ARGB color, or a decimal int as it is.
	 * Null, "", "transparent" and unreadable text give 0 (transparent).
	 */
	public static int parseColor(String s) {
		if (s == null) {
			return 0;
		}
		s = s.trim();
		try {
			if (s.startsWith("#")) {
				String hex = s.substring(1);
				if (hex.length() == 3) {
					StringBuilder buf = new StringBuilder();
					for (int i = 0; i < 3; i++) {
						buf.append(hex.charAt(i)).append(hex.charAt(i));
					}
					hex = buf.toString();
				}
				return 0xFF000000 | Integer.parseInt(hex, 16);
			}
			if (s.startsWith("rgb(") && s.endsWith(")")) {
				String[] parts = s.substring(4, s.length() - 1).split(",");
				int rgb = 0;
				for (int i = 0; i < 3; i++) {
					rgb = (rgb << 8) | (Integer.parseInt(parts[i].trim()) & 0xFF);
				}
				return 0xFF000000 | rgb;
			}
			if (s.length() > 0 && !"transparent".equalsIgnoreCase(s)) {
				return (int)Long.parseLong(s);
			}
		}
		catch (RuntimeException e) {
			// unreadable, taken as transparent
		}
		return 0;
	}

	/**
	 * Plain decimal text without exponent or trailing zeros: 12.0 gives "12", 1.0E-5 gives
	 * "0.00001".
	 */
	public static String doubleToString(double d) {
		if (Double.isNaN(d) || Double.isInfinite(d)) {
			return Double.toString(d);
		}
		return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
	}

	/**
	 * Rounds half up to the given number of decimals: round(1/3.0, 8) gives 0.33333333.
	 */
	public static double round(double d, int scale) {
		if (Double.isNaN(d) || Double.isInfinite(d)) {
			return d;
		}
		return BigDecimal.valueOf(d).setScale(scale, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * Rounds half up to a whole number.
	 */
	public static int round(double d) {
		return (int) round(d, 0);
	}

	/**
	 * Whether the java.sql.Types code is a numeric type.
	 */
	public static boolean isNumber(int sqlType) {
		switch (sqlType) {
			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.INTEGER:
			case Types.BIGINT:
			case Types.FLOAT:
			case Types.REAL:
			case Types.DOUBLE:
			case Types.NUMERIC:
			case Types.DECIMAL:
				return true;
			default:
				return false;
		}
	}

	/**
	 * The pattern of real (unformatted) values of a java.sql.Types code: "yyyy-MM-dd", "HH:mm:ss",
	 * "yyyy-MM-dd HH:mm:ss" for dates and times, "0" for integers, "0.00" for other numbers and ""
	 * for the rest.
	 */
	public static String getDefaultFormatPattern(int sqlType) {
		switch (sqlType) {
			case Types.DATE:
				return "yyyy-MM-dd";
			case Types.TIME:
				return "HH:mm:ss";
			case Types.TIMESTAMP:
				return "yyyy-MM-dd HH:mm:ss";
			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.INTEGER:
			case Types.BIGINT:
				return "0";
			default:
				return isNumber(sqlType) ? "0.00" : "";
		}
	}

	/**
	 * Turns a displayed value back into its real value: dates and times are read with the pattern
	 * (the default pattern when null) and written with the default pattern; numbers are read with
	 * the pattern, or the locale's number format when null, and written as plain decimals ("1,234.50"
	 * gives "1234.5"); other types are returned as they are.
	 *
	 * @throws ParseException if the value does not fit the format
	 */
	public static String unformat(int sqlType, String value, Locale locale, String pattern) throws ParseException {
		if (value == null) {
			return null;
		}
		if (locale == null) {
			locale = Locale.getDefault();
		}
		boolean noPattern = (pattern == null || pattern.length() == 0);

		switch (sqlType) {
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP: {
				String real = getDefaultFormatPattern(sqlType);
				SimpleDateFormat in = new SimpleDateFormat(noPattern ? real : pattern, locale);
				Date date = in.parse(value.trim());
				return new SimpleDateFormat(real).format(date);
			}
			default:
				break;
		}

		if (isNumber(sqlType)) {
			DecimalFormat in = noPattern
					? (DecimalFormat)java.text.NumberFormat.getNumberInstance(locale)
					: new DecimalFormat(pattern, new DecimalFormatSymbols(locale));
			in.setParseBigDecimal(true);
			Number n = in.parse(value.trim());
			BigDecimal d = (n instanceof BigDecimal) ? (BigDecimal)n : new BigDecimal(n.toString());
			return d.stripTrailingZeros().toPlainString();
		}

		return value;
	}

	private static final Pattern URL = Pattern.compile("[a-zA-Z][a-zA-Z0-9+.-]+://.+");

	/**
	 * Whether the text starts with a URL scheme and "://", e.g. "http://host/a.png".
	 */
	public static boolean isURL(String s) {
		return s != null && URL.matcher(s.trim()).matches();
	}

	/**
	 * Turns full-width characters into their half-width forms: U+FF01..U+FF5E to '!'..'~', and the
	 * ideographic space to ' '.
	 */
	public static String SBC2DBC(String s) {
		if (s == null) {
			return null;
		}
		char[] c = s.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			}
			else if (c[i] >= '\uFF01' && c[i] <= '\uFF5E') {
				c[i] = (char)(c[i] - 0xFEE0);
			}
		}
		return new String(c);
	}

	/**
	 * Writes each row as its numbers joined by ',' and ended by ';': {{0,1},{2}} gives "0,1;2;",
	 * and {{}} gives ";". stringToIntArra reads it back.
	 */
	public static String intArrayToString(int[][] array) {
		StringBuilder buf = new StringBuilder();
		for (int[] row : array) {
			for (int j = 0; j < row.length; j++) {
				if (j > 0) {
					buf.append(',');
				}
				buf.append(row[j]);
			}
			buf.append(';');
		}
		return buf.toString();
	}

	public static int[][] stringToIntArra(String s) {
		if (s == null) {
			return null;
		}
		String[] rows = s.trim().split(";", -1);
		// the text after the last ';' is empty
		int n = rows[rows.length - 1].trim().length() == 0 ? rows.length - 1 : rows.length;
		int[][] ret = new int[n][];
		for (int i = 0; i < n; i++) {
			String row = rows[i].trim();
			if (row.length() == 0) {
				ret[i] = new int[0];
				continue;
			}
			String[] items = row.split(",");
			ret[i] = new int[items.length];
			for (int j = 0; j < items.length; j++) {
				ret[i][j] = Integer.parseInt(items[j].trim());
			}
		}
		return ret;
	}

	/**
	 * Escapes &amp;, &lt;, &gt;, quotes and apostrophes. For display text (display true) line breaks
	 * also become &lt;br&gt; and a space at the start or after another space becomes &amp;nbsp;, so
	 * runs of spaces show. Null gives "".
	 */
	public static String toHTMLString(String s, boolean display) {
		if (s == null) {
			return "";
		}
		StringBuilder buf = new StringBuilder(s.length() + 16);
		boolean afterSpace = true;
		int len = s.length();
		for (int i = 0; i < len; i++) {
			char c = s.charAt(i);
			boolean space = false;
			switch (c) {
				case '&':
					buf.append("&amp;");
					break;
				case '<':
					buf.append("&lt;");
					break;
				case '>':
					buf.append("&gt;");
					break;
				case '"':
					buf.append("&quot;");
					break;
				case '\'':
					buf.append("&#39;");
					break;
				case ' ':
					buf.append(display && afterSpace ? "&nbsp;" : " ");
					space = true;
					break;
				case '\r':
					if (!display) {
						buf.append(c);
					}
					else if (i + 1 == len || s.charAt(i + 1) != '\n') {
						buf.append("<br>");
						space = true;
					}
					break;
				case '\n':
					buf.append(display ? "<br>" : "\n");
					space = true;
					break;
				default:
					buf.append(c);
			}
			afterSpace = space;
		}
		return buf.toString();
	}
}

// Stand-in for the report server's DHTML text helpers: plain replacement, see README.
package jet.web.dhtml;

public class DHTMLUtil {
	/**
	 * Encodes like JavaScript's escape(): letters, digits and @*_+-./ stay; other chars below 256
	 * become %XX, the rest %uXXXX. Null stays null.
	 */
	public static String escape(String s) {
		if (s == null)
			return null;
		StringBuilder b = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "@*_+-./".indexOf(c) >= 0)
				b.append(c);
			else if (c < 256)
				b.append(String.format("%%%02X", (int) c));
			else
				b.append(String.format("%%u%04X", (int) c));
		}
		return b.toString();
	}

	/** Writes &amp;, &lt;, &gt;, &quot; and &#39; for the characters HTML gives meaning to. Null stays null. */
	public static String toHtmlString(String s) {
		if (s == null)
			return null;
		StringBuilder b = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&':
				b.append("&amp;");
				break;
			case '<':
				b.append("&lt;");
				break;
			case '>':
				b.append("&gt;");
				break;
			case '"':
				b.append("&quot;");
				break;
			case '\'':
				b.append("&#39;");
				break;
			default:
				b.append(c);
			}
		}
		return b.toString();
	}
}

// Stand-in for the report server's API helpers: plain replacement, see README.
package jet.cs.util;

public final class APIUtil
{
	/**
	 * A resource node name: 1 to 255 characters, not starting with "." and without / \ : * ? " &lt; &gt; |
	 * or control characters.
	 */
	public static boolean isValidNodeName(String name)
	{
		if(name == null || name.length() == 0 || name.length() > 255 || name.startsWith("."))
			return false;
		for(int i = 0; i < name.length(); i++)
		{
			char c = name.charAt(i);
			if(c < 32 || "/\\:*?\"<>|".indexOf(c) >= 0)
				return false;
		}
		return true;
	}

	/** Escapes &amp; &lt; &gt; " and ' for HTML; null stays null. */
	public static String escapeHtmlSpecialChars(String s)
	{
		if(s == null)
			return null;
		StringBuilder buf = new StringBuilder(s.length() + 16);
		for(int i = 0, n = s.length(); i < n; i++)
		{
			char c = s.charAt(i);
			switch(c)
			{
				case '&': buf.append("&amp;"); break;
				case '<': buf.append("&lt;"); break;
				case '>': buf.append("&gt;"); break;
				case '"': buf.append("&quot;"); break;
				case '\'': buf.append("&#39;"); break;
				default: buf.append(c);
			}
		}
		return buf.toString();
	}
}

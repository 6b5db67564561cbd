// Stand-in for the report server's hyperlink user object: plain replacement, see README.
package jet.udos;

import java.awt.Rectangle;

import jet.udo.HtmlGeneratable;

/**
 * A hyperlink: text and target, written as an HTML link with its CSS class.
 */
public class JHyperLinkRslt implements HtmlGeneratable {
	private String clazz;
	private String text;
	private String link;
	private String style;

	public JHyperLinkRslt(String text, String link) {
		this.text = text;
		this.link = link;
	}

	public void setClass(String clazz) { this.clazz = clazz; }
	public void setStyle(String style) { this.style = style; }

	public String toHTML() {
		return "<a" + (clazz == null ? "" : " class=\"" + esc(clazz) + "\"") + " href=\"" + esc(link) + "\">"
				+ esc(text) + "</a>";
	}

	public String getStyle() { return style; }
	public Rectangle[] getHyperLinkAreas() { return null; }
	public String[] getHyperLinks() { return link == null ? null : new String[] { link }; }

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}

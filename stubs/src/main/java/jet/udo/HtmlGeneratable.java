// Stand-in for the report server's HTML-producing user object: plain replacement, see README.
package jet.udo;

import java.awt.Rectangle;

/**
 * A user-defined object that writes itself as HTML, with its hyperlink areas for the image form.
 */
public interface HtmlGeneratable {
	/** null: show the object as an image instead */
	String toHTML();
	String getStyle();
	Rectangle[] getHyperLinkAreas();
	String[] getHyperLinks();
}

// Stand-in for the report server's result painter: plain replacement, see README.
package jet.thinviewer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.List;

import guitools.toolkit.Unit;
import jet.datastream.DSContainable;
import jet.datastream.DSField;
import jet.datastream.DSParagraphText;
import jet.datastream.JRVisiableResult;

/**
 * Draws results plainly: each visible result's box in pixels, with the text of fields; not a
 * renderer, just enough to show where things are.
 */
final class ResultPainter {
	static Rectangle px(JRVisiableResult r, int dx, int dy) {
		return new Rectangle(Unit.convertUnitToPixel(r.getX()) + dx, Unit.convertUnitToPixel(r.getY()) + dy,
				Unit.convertUnitToPixel(r.getWidth()), Unit.convertUnitToPixel(r.getHeight()));
	}

	static void paint(Graphics g, List children, int dx, int dy) {
		for (Object o : children) {
			if (!(o instanceof JRVisiableResult))
				continue;
			JRVisiableResult r = (JRVisiableResult) o;
			if (r.getTemplate() != null && r.getTemplate().getInvisible(r))
				continue;
			Rectangle b = px(r, dx, dy);
			Color bg = r.getTemplate() == null ? null : r.getTemplate().getBackground(r);
			if (bg != null) {
				g.setColor(bg);
				g.fillRect(b.x, b.y, b.width, b.height);
			}
			g.setColor(Color.black);
			String text = o instanceof DSField ? ((DSField) o).getText()
					: o instanceof DSParagraphText ? ((DSParagraphText) o).getText() : null;
			if (text != null)
				g.drawString(text, b.x + 1, b.y + g.getFontMetrics().getAscent());
			if (o instanceof DSContainable)
				paint(g, ((DSContainable) o).getChildren(), b.x, b.y);
		}
	}
}

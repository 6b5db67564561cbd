// Stand-in for the report server's text measuring and line breaking: plain replacement, see README.
package jet.util;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.util.Vector;

/**
 * Measures text in a font (anti-aliased, fractional metrics, no screen needed) and breaks it into
 * lines no wider than a given width: at line breaks, then between words, and inside a word that is
 * wider than the line by itself.
 */
public class TextBreaker {
	private static final FontRenderContext FRC = new FontRenderContext(null, true, true);

	private String text;
	private Font font;
	private int maxWidth;

	public TextBreaker(String text, Font font, int maxWidth) {
		this.text = text;
		this.font = font;
		this.maxWidth = maxWidth;
	}

	public static int charsWidth(String text, Font f) {
		if (text == null || text.length() == 0)
			return 0;
		return (int) Math.ceil(f.getStringBounds(text, FRC).getWidth());
	}

	/**
	 * The height of one line; with multiLine, of as many lines as the text has line breaks plus
	 * one.
	 */
	public static float charsHeight(String text, Font f, boolean multiLine) {
		String s = (text == null || text.length() == 0) ? " " : text;
		float h = f.getLineMetrics(s, FRC).getHeight();
		return multiLine ? h * s.split("\n", -1).length : h;
	}

	/**
	 * The lines of the text; none for a null text.
	 */
	public Vector<String> process() {
		Vector<String> lines = new Vector<String>();
		if (text == null)
			return lines;
		for (String para : text.split("\r\n|\r|\n", -1)) {
			StringBuilder line = new StringBuilder();
			for (String word : para.split(" ", -1)) {
				String next = line.length() == 0 ? word : line + " " + word;
				if (charsWidth(next, font) <= maxWidth) {
					line.setLength(0);
					line.append(next);
					continue;
				}
				if (line.length() > 0)
					lines.add(line.toString());
				line.setLength(0);
				// a word wider than the line is broken between characters
				for (int i = 0; i < word.length(); i++) {
					if (line.length() > 0 && charsWidth(line.toString() + word.charAt(i), font) > maxWidth) {
						lines.add(line.toString());
						line.setLength(0);
					}
					line.append(word.charAt(i));
				}
			}
			lines.add(line.toString());
		}
		return lines;
	}
}

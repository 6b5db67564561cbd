// Stand-in for the report server's paragraph text result: plain replacement, see README.
package jet.datastream;

import java.util.Vector;

/** A run of text in a paragraph: the text, where it starts and its words with their positions. */
public class DSParagraphText extends JRVisiableResult {
	protected String text;
	protected int textX, textY;
	protected Vector words = new Vector();
	protected int[] wordsPosition = new int[0];

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getTextX() {
		return textX;
	}

	public int getTextY() {
		return textY;
	}

	public void setTextPos(int x, int y) {
		textX = x;
		textY = y;
	}

	public Vector getWords() {
		return words;
	}

	public int[] getWordsPosition() {
		return wordsPosition;
	}

	public void setWords(Vector words, int[] positions) {
		this.words = words;
		wordsPosition = positions;
	}
}

// Stand-in for the report server's visible report result: plain replacement, see README.
package jet.datastream;

import java.awt.Rectangle;

/** A result with a place: position and size in report units, and the start position of its content. */
public class JRVisiableResult extends JRObjectResult {
	protected int x, y, width, height;
	protected int startXPos, startYPos;

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public Rectangle getBounds() {
		return new Rectangle(x, y, width, height);
	}

	public void setBounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public int getStartXPos() {
		return startXPos;
	}

	public int getStartYPos() {
		return startYPos;
	}

	public void setStartPos(int x, int y) {
		startXPos = x;
		startYPos = y;
	}
}

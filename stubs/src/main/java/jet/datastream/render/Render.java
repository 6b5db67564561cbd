// Stand-in for the report server's field render: plain replacement, see README.
package jet.datastream.render;

import java.awt.Image;
import java.awt.Rectangle;

/**
 * How a field is drawn: the render type (0 text, 2 bar code, 3 image, 4 text field, 5 text area,
 * 6 check box, 7 radio, 8 list, 9 drop-down, 10 image button, 11 button, ...), its box in report
 * units, an image, and how far the content runs over the field's left and right edges.
 */
public class Render {
	protected int type;
	protected int x, y, width, height;
	protected Image image;
	protected int leftOverflow, rightOverflow;

	public Render() {
	}

	public Render(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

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

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	public int getLeftOverflow() {
		return leftOverflow;
	}

	public int getRightOverflow() {
		return rightOverflow;
	}

	public void setOverflow(int left, int right) {
		leftOverflow = left;
		rightOverflow = right;
	}
}

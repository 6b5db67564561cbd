// Stand-in for the report server's check box render: plain replacement, see README.
package jet.datastream.render;

/** A check box: where its icon sits and whether it is checked. */
public class RenderCheckBox extends Render {
	protected int iconX, iconY;
	protected boolean checked;

	public RenderCheckBox() {
		super(6);
	}

	public int getIconX() {
		return iconX;
	}

	public int getIconY() {
		return iconY;
	}

	public void setIcon(int x, int y) {
		iconX = x;
		iconY = y;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}

// Stand-in for the report server's image button render: plain replacement, see README.
package jet.datastream.render;

public class RenderImageButton extends RenderButton {
	public RenderImageButton() {
		type = 10;
	}
}

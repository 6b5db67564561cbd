// Stand-in for the report server's button render: plain replacement, see README.
package jet.datastream.render;

public class RenderButton extends Render {
	public RenderButton() {
		super(11);
	}
}

// Stand-in for the report server's text field render: plain replacement, see README.
package jet.datastream.render;

public class RenderTextField extends Render {
	public RenderTextField() {
		super(4);
	}
}

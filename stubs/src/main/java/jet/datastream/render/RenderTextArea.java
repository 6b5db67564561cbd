// Stand-in for the report server's text area render: plain replacement, see README.
package jet.datastream.render;

public class RenderTextArea extends Render {
	public RenderTextArea() {
		super(5);
	}
}

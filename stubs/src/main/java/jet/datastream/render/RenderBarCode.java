// Stand-in for the report server's bar code render: plain replacement, see README.
package jet.datastream.render;

public class RenderBarCode extends Render {
	public RenderBarCode() {
		super(2);
	}
}

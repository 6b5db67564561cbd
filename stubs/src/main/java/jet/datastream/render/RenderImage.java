// Stand-in for the report server's image render: plain replacement, see README.
package jet.datastream.render;

public class RenderImage extends Render {
	public RenderImage() {
		super(3);
	}
}

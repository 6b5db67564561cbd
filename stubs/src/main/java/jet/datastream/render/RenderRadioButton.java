// Stand-in for the report server's radio button render: plain replacement, see README.
package jet.datastream.render;

public class RenderRadioButton extends RenderCheckBox {
	public RenderRadioButton() {
		type = 7;
	}
}

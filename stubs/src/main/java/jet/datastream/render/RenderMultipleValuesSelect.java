// Stand-in for the report server's multiple values selector render: plain replacement, see README.
package jet.datastream.render;

import java.util.Vector;

public class RenderMultipleValuesSelect extends RenderList {
	protected Vector selectedTexts = new Vector();

	public Vector getSelectedTexts() {
		return selectedTexts;
	}
}

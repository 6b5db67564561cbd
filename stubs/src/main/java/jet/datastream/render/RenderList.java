// Stand-in for the report server's list render: plain replacement, see README.
package jet.datastream.render;

import java.util.Vector;

/** A list: the values, their texts and the selected values. */
public class RenderList extends Render {
	protected Vector texts = new Vector(), values = new Vector(), selectedValues = new Vector();

	public RenderList() {
		super(8);
	}

	public Vector getTexts() {
		return texts;
	}

	public Vector getValues() {
		return values;
	}

	public Vector getSelectedValues() {
		return selectedValues;
	}
}

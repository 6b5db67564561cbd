// Stand-in for the report server's drop-down list render: plain replacement, see README.
package jet.datastream.render;

import java.util.Vector;

/** A drop-down: the values, their texts and the one selected value. */
public class RenderDropDownList extends Render {
	protected Vector texts = new Vector(), values = new Vector();
	protected String selectedValues;

	public RenderDropDownList() {
		super(9);
	}

	public Vector getTexts() {
		return texts;
	}

	public Vector getValues() {
		return values;
	}

	public String getSelectedValues() {
		return selectedValues;
	}

	public void setSelectedValues(String v) {
		selectedValues = v;
	}
}

// Stand-in for the report server's date input drop-down render: plain replacement, see README.
package jet.datastream.render;

import java.util.ArrayList;
import java.util.List;

public class RenderDateInputDropdown extends Render {
	protected List<String> texts = new ArrayList<String>(), values = new ArrayList<String>();

	public List<String> getTexts() {
		return texts;
	}

	public List<String> getValues() {
		return values;
	}
}

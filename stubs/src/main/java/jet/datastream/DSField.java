// Stand-in for the report server's field result: plain replacement, see README.
package jet.datastream;

import jet.datastream.render.Render;

/** A field: its text, how it is drawn (render), the form it belongs to (-1: none) and whether its value is valid. */
public class DSField extends JRVisiableResult {
	protected String text;
	protected Render render;
	protected int formIndex = -1;
	protected boolean valid = true;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Render getRender() {
		return render;
	}

	public void setRender(Render render) {
		this.render = render;
	}

	public int getFormIndex() {
		return formIndex;
	}

	public void setFormIndex(int formIndex) {
		this.formIndex = formIndex;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}
}

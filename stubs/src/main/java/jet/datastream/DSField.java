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

	/** sets the text; without another render, the text is drawn as one line at the field's origin */
	public void setText(String text) {
		this.text = text;
		if (render == null || render instanceof jet.datastream.render.RenderText) {
			jet.datastream.render.RenderText r = new jet.datastream.render.RenderText();
			java.util.List<String> lines = new java.util.ArrayList<String>();
			if (text != null)
				lines.add(text);
			r.setLines(lines, text == null ? new int[0][] : new int[][] { { 0, 0 } });
			render = r;
		}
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

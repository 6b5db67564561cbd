// Stand-in for the report server's multi-value container result: plain replacement, see README.
package jet.datastream;

import jet.datastream.render.Render;

public class DSMultiValueContainer extends DSContainer {
	protected Render render;
	protected int formIndex = -1;
	protected int[] nothingIndex = new int[0];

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

	/** Indexes of the entries that stand for no value. */
	public int[] getNothingIndex() {
		return nothingIndex;
	}

	public void setNothingIndex(int[] idx) {
		nothingIndex = idx;
	}
}

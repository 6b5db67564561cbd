// Stand-in for the report server's shape result: plain replacement, see README.
package jet.datastream;

/** A line or box; its ends may be attached to siblings (child indexes of the subreport, -1: none). */
public class DSShape extends JRVisiableResult {
	protected int topAttachIndex = -1, bottomAttachIndex = -1;

	public int getTopAttachIndex() {
		return topAttachIndex;
	}

	public int getBottomAttachIndex() {
		return bottomAttachIndex;
	}

	public void setAttach(int top, int bottom) {
		topAttachIndex = top;
		bottomAttachIndex = bottom;
	}
}

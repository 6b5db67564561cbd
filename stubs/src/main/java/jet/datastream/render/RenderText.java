// Stand-in for the report server's text render: plain replacement, see README.
package jet.datastream.render;

import java.util.ArrayList;
import java.util.List;

/** Text broken into lines: the lines and the x, y of each. */
public class RenderText extends Render {
	protected List vLines = new ArrayList();
	protected int[][] everyLinePos = new int[0][];

	public RenderText() {
		super(0);
	}

	public List getVLines() {
		return vLines;
	}

	public int[][] getEveryLinePos() {
		return everyLinePos;
	}

	public void setLines(List lines, int[][] pos) {
		vLines = lines;
		everyLinePos = pos;
	}
}

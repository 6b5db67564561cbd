// Stand-in for the report server's table result: plain replacement, see README.
package jet.datastream;

public class DSTableObject extends DSContainer {
	protected boolean horizontal;

	public boolean isHorizontal() {
		return horizontal;
	}

	public void setHorizontal(boolean b) {
		horizontal = b;
	}
}

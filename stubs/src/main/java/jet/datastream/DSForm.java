// Stand-in for the report server's form result: plain replacement, see README.
package jet.datastream;

public class DSForm extends JRVisiableResult {
	protected int index;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}

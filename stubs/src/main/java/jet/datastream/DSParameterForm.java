// Stand-in for the report server's parameter form result: plain replacement, see README.
package jet.datastream;

public class DSParameterForm extends DSContainer {
	protected boolean showTitle;

	public boolean isShowTitle() {
		return showTitle;
	}

	public void setShowTitle(boolean showTitle) {
		this.showTitle = showTitle;
	}
}

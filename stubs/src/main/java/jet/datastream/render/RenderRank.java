// Stand-in for the report server's rank render: plain replacement, see README.
package jet.datastream.render;

public class RenderRank extends Render {
	protected int value;
	protected String alt, imageRankTitle;

	public int getValue() {
		return value;
	}

	public String getAlt() {
		return alt;
	}

	public String getImageRankTitle() {
		return imageRankTitle;
	}

	public void setRank(int value, String alt, String title) {
		this.value = value;
		this.alt = alt;
		imageRankTitle = title;
	}
}

// Stand-in for the report server's page result: plain replacement, see README.
package jet.datastream;

import java.awt.Rectangle;

public class DSPage extends DSContainer {
	protected Rectangle pageArea = new Rectangle(), printableArea = new Rectangle();

	public Rectangle getPageArea() {
		return pageArea;
	}

	public void setPageArea(Rectangle r) {
		pageArea = r;
	}

	public Rectangle getPrintableArea() {
		return printableArea;
	}

	public void setPrintableArea(Rectangle r) {
		printableArea = r;
	}
}

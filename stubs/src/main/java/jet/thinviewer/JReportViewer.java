// Stand-in for the report server's report viewer: plain replacement, see README.
package jet.thinviewer;

import java.awt.Graphics;
import java.awt.Rectangle;

import guitools.toolkit.Unit;
import jet.JRStopEngineException;
import jet.datastream.Communicator;
import jet.datastream.DSPage;

/** Shows one page of a report run at a time (see ResultPainter). */
public class JReportViewer {
	private Communicator comm;
	private DSPage page;
	private boolean usingThread = true;

	public JReportViewer(Communicator comm) {
		this.comm = comm;
	}

	public void setUsingThread(boolean b) {
		usingThread = b;
	}

	/** goes to a page (from 1); waits for the run first when asked */
	public void gotoPage(int n, boolean wait) throws JRStopEngineException {
		if (wait)
			comm.waitFinished();
		page = comm.getPage(n);
		if (page == null)
			throw new JRStopEngineException("no page " + n);
	}

	/** the page's size in pixels */
	public Rectangle getBounds() {
		Rectangle a = page == null ? new Rectangle() : page.getPageArea();
		return new Rectangle(0, 0, Unit.convertUnitToPixel(a.width), Unit.convertUnitToPixel(a.height));
	}

	public void paint(Graphics g) {
		if (page != null)
			ResultPainter.paint(g, page.getChildren(), 0, 0);
	}
}

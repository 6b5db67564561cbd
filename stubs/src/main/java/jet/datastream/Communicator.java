// Stand-in for the report server's report run result channel: plain replacement, see README.
package jet.datastream;

import java.util.Vector;

/** Carries the pages of a report run from the engine to a viewer; finished when the run ends. */
public class Communicator {
	private final Vector<DSPage> pages = new Vector<DSPage>();
	private boolean finished;

	public synchronized void addPage(DSPage p) {
		pages.add(p);
		notifyAll();
	}

	public synchronized void finish() {
		finished = true;
		notifyAll();
	}

	/** waits until the run has ended */
	public synchronized void waitFinished() {
		while (!finished) {
			try {
				wait();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	public synchronized int getPageCount() {
		return pages.size();
	}

	/** the page by number, from 1; null when there is none */
	public synchronized DSPage getPage(int n) {
		return n < 1 || n > pages.size() ? null : pages.get(n - 1);
	}
}

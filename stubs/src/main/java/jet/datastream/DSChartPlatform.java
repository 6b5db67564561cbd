// Stand-in for the report server's chart platform result: plain replacement, see README.
package jet.datastream;

public class DSChartPlatform extends DSContainer {
	/** Moves the bounds to the origin, keeping the size. */
	public void resetBounds() {
		x = 0;
		y = 0;
	}
}

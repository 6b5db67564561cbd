// Stand-in for the report server's measurement unit helper: plain replacement, see README.
package guitools.toolkit;

import java.awt.Dimension;

/**
 * Sizes in report templates are kept in units; the stand-in takes 1440 units to the inch and 96
 * pixels to the inch.
 */
public final class Unit {
	public static final int UNITS_PER_INCH = 1440;
	public static final int PIXELS_PER_INCH = 96;

	/** standard paper sizes, width and height in inches (portrait); the last, a size of the page's own, has none */
	private static final String[] PAPERS = { "Letter", "Legal", "A3", "A4", "A5", "B5", "Executive", "Tabloid",
			"Custom size" };
	private static final double[][] PAPER_INCHES = { { 8.5, 11 }, { 8.5, 14 }, { 11.69, 16.54 }, { 8.27, 11.69 },
			{ 5.83, 8.27 }, { 6.93, 9.84 }, { 7.25, 10.5 }, { 11, 17 } };

	private Unit() {
	}

	public static String[] getPaperNames() {
		return PAPERS.clone();
	}

	/**
	 * The size in units of paper index, orientation 1 being landscape; null for an unknown index.
	 */
	public static Dimension getUnitPaperSize(int index, int orientation) {
		if (index < 0 || index >= PAPER_INCHES.length)
			return null;
		int w = (int) Math.round(PAPER_INCHES[index][0] * UNITS_PER_INCH);
		int h = (int) Math.round(PAPER_INCHES[index][1] * UNITS_PER_INCH);
		return orientation == 1 ? new Dimension(h, w) : new Dimension(w, h);
	}

	public static int convertUnitToPixel(int unit) {
		return (int) Math.round((double) unit * PIXELS_PER_INCH / UNITS_PER_INCH);
	}

	/** at a resolution in pixels to the inch */
	public static int convertUnitToPixel(int unit, int resolution) {
		return (int) Math.round((double) unit * resolution / UNITS_PER_INCH);
	}

	public static int convertPixelToUnit(int pixel) {
		return (int) Math.round((double) pixel * UNITS_PER_INCH / PIXELS_PER_INCH);
	}

	public static int convertPixelToUnit(double pixel) {
		return (int) Math.round(pixel * UNITS_PER_INCH / PIXELS_PER_INCH);
	}

	public static int convertInchToUnit(double inch) {
		return (int) Math.round(inch * UNITS_PER_INCH);
	}

	public static double convertUnitToInch(int unit) {
		return (double) unit / UNITS_PER_INCH;
	}

	public static double convertPixelToInch(int pixel) {
		return (double) pixel / PIXELS_PER_INCH;
	}

	public static int convertInchToPixel(double inch) {
		return (int) Math.round(inch * PIXELS_PER_INCH);
	}
}

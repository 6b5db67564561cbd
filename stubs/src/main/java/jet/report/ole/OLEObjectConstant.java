// Stand-in for the report server's OLE object constants: plain replacement, see README.
package jet.report.ole;

public final class OLEObjectConstant {
	/** the quality settings of a Flash object */
	public static final String[] FLASH_QUALITY_STRING = { "Low", "AutoLow", "AutoHigh", "Medium", "High", "Best" };

	private OLEObjectConstant() {
	}
}

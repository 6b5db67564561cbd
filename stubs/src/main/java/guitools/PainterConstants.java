// Stand-in for the report server's painter constants: plain replacement, see README.
package guitools;

public final class PainterConstants {
	/** the width of an object's shadow, in units (guitools.toolkit.Unit) */
	public static final int DEFAULT_SHADOW_WIDTH = 60;

	private PainterConstants() {
	}
}

// Stand-in for the report server's run settings factory: plain replacement, see README.
package jet.util;

public final class EngineRuntimeInfo {
	private EngineRuntimeInfo() {
	}

	/** new settings: normal precision, no export style group */
	public static RuntimeInfo createDefaultRuntimeInfo() {
		return new RuntimeInfo();
	}
}

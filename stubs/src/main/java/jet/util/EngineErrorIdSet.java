// Stand-in for the report server's error id groups: plain replacement, see README.
package jet.util;

/**
 * Error ids in USER_ERROR_BASE..USER_ERROR_BASE+0xffff are errors in what the user gave (a report,
 * a parameter), not faults of the engine.
 */
public final class EngineErrorIdSet {
	public static final int USER_ERROR_BASE = 0x10000;

	private EngineErrorIdSet() {
	}

	public static boolean isUserError(int id) {
		return id >= USER_ERROR_BASE && id <= USER_ERROR_BASE + 0xffff;
	}
}

// Stand-in for the report server's catalog file exception: plain replacement, see README.
package jet.universe.exception;

/**
 * A catalog file could not be read or written.
 */
public class UniverseFileException extends Exception {
	private static final long serialVersionUID = 1L;

	public UniverseFileException(String msg) {
		super(msg);
	}

	public UniverseFileException(String msg, Throwable cause) {
		super(msg, cause);
	}
}

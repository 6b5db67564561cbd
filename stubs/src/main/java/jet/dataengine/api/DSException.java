// Stand-in for the report server's data engine exception: plain replacement, see README.
package jet.dataengine.api;

/**
 * The data service could not do what it was asked.
 */
public class DSException extends Exception {
	private static final long serialVersionUID = 1L;

	public DSException(String msg) {
		super(msg);
	}

	public DSException(String msg, Throwable cause) {
		super(msg, cause);
	}
}

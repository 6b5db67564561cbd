// Stand-in for the report server's condition exception: plain replacement, see README.
package jet.dataengine.api.expression;

/**
 * An expression could not be built or handled.
 */
public class ConditionException extends Exception {
	private static final long serialVersionUID = 1L;

	public ConditionException(String msg) {
		super(msg);
	}

	public ConditionException(String msg, Throwable cause) {
		super(msg, cause);
	}
}

// Stand-in for the report server's formula failure: plain replacement, see README.
package jet.formula.formulaExecutor;

/**
 * A formula could not be run.
 */
public class ExecFormulaFailedException extends Exception {
	private static final long serialVersionUID = 1L;

	public ExecFormulaFailedException(String msg) {
		super(msg);
	}

	public ExecFormulaFailedException(String msg, Throwable cause) {
		super(msg, cause);
	}
}

// Stand-in for the report server's formula parse error: plain replacement, see README.
package jet.exception;

public class ParseFormulaFailedException extends jet.JException
{
	private static final long serialVersionUID = 1L;

	public ParseFormulaFailedException(String msg)
	{
		super(msg);
	}

	public ParseFormulaFailedException(Throwable cause)
	{
		super(cause);
	}
}

// Stand-in for the report server's report file write error: plain replacement, see README.
package jet.jetc;

public class WriteFailureException extends jet.JException
{
	private static final long serialVersionUID = 1L;

	public WriteFailureException(String msg)
	{
		super(msg);
	}

	public WriteFailureException(Throwable cause)
	{
		super(cause);
	}
}

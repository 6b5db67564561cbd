// Stand-in for the report server's report file read error: plain replacement, see README.
package jet.jetc;

public class ReadFailureException extends jet.JException
{
	private static final long serialVersionUID = 1L;

	public ReadFailureException(String msg)
	{
		super(msg);
	}

	public ReadFailureException(Throwable cause)
	{
		super(cause);
	}
}

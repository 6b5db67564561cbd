// Stand-in for the report server's unknown user error: plain replacement, see README.
package jet.server.api.exception;

public class NoSuchUserException extends jet.JException
{
	private static final long serialVersionUID = 1L;

	public NoSuchUserException(String msg)
	{
		super(msg);
	}

	public NoSuchUserException(Throwable cause)
	{
		super(cause);
	}
}

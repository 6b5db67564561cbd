// Stand-in for the report server's missing privilege error: plain replacement, see README.
package jet.server.api.exception;

public class NoPrivilegeException extends jet.JException
{
	private static final long serialVersionUID = 1L;

	public NoPrivilegeException(String msg)
	{
		super(msg);
	}

	public NoPrivilegeException(Throwable cause)
	{
		super(cause);
	}
}

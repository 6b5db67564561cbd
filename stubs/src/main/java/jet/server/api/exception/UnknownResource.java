// Stand-in for the report server's unknown resource error: plain replacement, see README.
package jet.server.api.exception;

public class UnknownResource extends jet.JException
{
	private static final long serialVersionUID = 1L;

	public UnknownResource(String msg)
	{
		super(msg);
	}

	public UnknownResource(Throwable cause)
	{
		super(cause);
	}
}

// Stand-in for the report server's server error: plain replacement, see README.
package jet.server.api;

public class RptServerException extends jet.JException
{
	private static final long serialVersionUID = 1L;

	public RptServerException(String msg)
	{
		super(msg);
	}

	public RptServerException(Throwable cause)
	{
		super(cause);
	}
}

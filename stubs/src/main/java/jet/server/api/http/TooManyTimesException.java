// Stand-in for the report server's sign-in attempts error: plain replacement, see README.
package jet.server.api.http;

import jet.JException;

public class TooManyTimesException extends JException
{
	private static final long serialVersionUID = 1L;

	public TooManyTimesException(String msg)
	{
		super(msg);
	}
}

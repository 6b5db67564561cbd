// Stand-in for the report server's user count error: plain replacement, see README.
package jet.server.api;

import jet.JException;

public class TooManyUsersException extends JException
{
	private static final long serialVersionUID = 1L;

	public TooManyUsersException(String msg)
	{
		super(msg);
	}
}

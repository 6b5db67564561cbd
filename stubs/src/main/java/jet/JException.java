// Stand-in for the report server's checked exception: plain replacement, see README.
package jet;

public class JException extends Exception
{
	private static final long serialVersionUID = 1L;

	public JException(String msg)
	{
		super(msg);
	}

	public JException(Throwable cause)
	{
		super(cause);
	}

	/** The messages of this exception: its message alone, or null when it has none. */
	public String[] getMessages()
	{
		String m = getMessage();
		return m == null ? null : new String[] {m};
	}
}

// Stand-in for the report server's DHTML export error: plain replacement, see README.
package jet;

public class JDException extends jet.JException
{
	private static final long serialVersionUID = 1L;

	public JDException(String msg)
	{
		super(msg);
	}

	public JDException(Throwable cause)
	{
		super(cause);
	}
}

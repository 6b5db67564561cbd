// Stand-in for the report server's engine error: plain replacement, see README.
package jet;

/**
 * An engine error with the key that names its kind (see jet.util.EngineErrorIdSet).
 */
public class JRException extends JException
{
	private static final long serialVersionUID = 1L;
	private final int key;

	public JRException(int key, String msg)
	{
		super(msg);
		this.key = key;
	}

	public JRException(String msg)
	{
		this(0, msg);
	}

	public JRException(Throwable cause)
	{
		super(cause);
		this.key = 0;
	}

	public int getErrorKey()
	{
		return key;
	}
}

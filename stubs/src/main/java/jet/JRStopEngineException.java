// Stand-in for the report server's stopped-engine error: plain replacement, see README.
package jet;

public class JRStopEngineException extends jet.JException
{
	private static final long serialVersionUID = 1L;

	public JRStopEngineException(String msg)
	{
		super(msg);
	}

	public JRStopEngineException(Throwable cause)
	{
		super(cause);
	}
}

// Stand-in for the report server's engine action error: plain replacement, see README.
package jet.rptservice.api.exception;

public class JRScheduleException extends jet.JException
{
	private static final long serialVersionUID = 1L;

	public JRScheduleException(String msg)
	{
		super(msg);
	}

	public JRScheduleException(Throwable cause)
	{
		super(cause);
	}
}

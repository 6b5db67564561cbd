// Stand-in for the report server's report template error: plain replacement, see README.
package jet.rptservice.exception;

public class JRTemplateParseException extends jet.JException
{
	private static final long serialVersionUID = 1L;

	public JRTemplateParseException(String msg)
	{
		super(msg);
	}

	public JRTemplateParseException(Throwable cause)
	{
		super(cause);
	}
}

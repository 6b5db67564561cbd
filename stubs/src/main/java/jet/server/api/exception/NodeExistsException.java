// Stand-in for the report server's existing resource node error: plain replacement, see README.
package jet.server.api.exception;

public class NodeExistsException extends jet.JException
{
	private static final long serialVersionUID = 1L;

	public NodeExistsException(String msg)
	{
		super(msg);
	}

	public NodeExistsException(Throwable cause)
	{
		super(cause);
	}
}

// Stand-in for the report server's engine environment: plain replacement, see README.
package jet.rptservice.api;

import java.util.Locale;

/**
 * The user and locale an engine runs for.
 */
public class EngineEnv
{
	private final String user;
	private final Locale locale;

	public EngineEnv(String user, Locale locale)
	{
		this.user = user;
		this.locale = locale;
	}

	public String getUserName()
	{
		return user;
	}

	public Locale getLocale()
	{
		return locale;
	}
}

// Stand-in for the report server's client language settings: plain replacement, see README.
package jet.server.util.nls;

import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

/**
 * The request's locale (Accept-Language, as the servlet container gives it) and the JVM's
 * default time zone.
 */
public class NlsClientResource
{
	private final Locale locale;
	private final TimeZone tz;

	public NlsClientResource(HttpServletRequest req)
	{
		Locale l = req.getLocale();
		this.locale = l != null ? l : Locale.getDefault();
		this.tz = TimeZone.getDefault();
	}

	public Locale getLocale()
	{
		return locale;
	}

	public TimeZone getTimeZone()
	{
		return tz;
	}
}

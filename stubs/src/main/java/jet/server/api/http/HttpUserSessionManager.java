// Stand-in for the report server's web sign-in: plain replacement, see README.
package jet.server.api.http;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jet.server.api.Authenticator;
import jet.server.api.TooManyUsersException;
import jet.server.api.UserSession;

/**
 * Signs in by the "jrs.auth_uid"/"jrs.auth_pwd" values (props or request attributes) or by an
 * HTTP Basic header, and keeps the UserSession in the HttpSession.
 */
public class HttpUserSessionManager
{
	private static final String KEY = UserSession.class.getName();
	private final Authenticator A;
	private final String realm;

	public HttpUserSessionManager(Authenticator A, String realm)
	{
		this.A = A;
		this.realm = realm;
	}

	public Authenticator getAuthenticator()
	{
		return A;
	}

	/** False (nothing kept) when no credentials are given or they are wrong. */
	public boolean checkLogin(HttpServletRequest req, HttpServletResponse res, String realm, Properties props)
		throws TooManyUsersException, TooManyTimesException, IOException
	{
		String uid = value(req, props, "jrs.auth_uid");
		String pwd = value(req, props, "jrs.auth_pwd");
		if(uid == null)
		{
			String[] b = basic(req);
			if(b != null)
			{
				uid = b[0];
				pwd = b[1];
			}
		}
		if(!A.authenticate(realm, uid, pwd))
			return false;
		// the same user signing in again keeps the session, and with it what hangs on it
		HttpSession s = req.getSession(true);
		UserSession us = (UserSession)s.getAttribute(KEY);
		if(us == null || !uid.equals(us.getUserID()))
			s.setAttribute(KEY, new UserSession(uid, realm));
		return true;
	}

	/** The session's user, else the user of a valid Basic header (then kept), else null. */
	public UserSession getUserSession(HttpServletRequest req)
	{
		HttpSession s = req.getSession(false);
		UserSession us = s != null ? (UserSession)s.getAttribute(KEY) : null;
		if(us != null)
			return us;
		String[] b = basic(req);
		if(b == null || !A.authenticate(realm, b[0], b[1]))
			return null;
		us = new UserSession(b[0], realm);
		req.getSession(true).setAttribute(KEY, us);
		return us;
	}

	public void sendUnauthorizedResponse(HttpServletRequest req, HttpServletResponse res, String scheme, String realm)
		throws IOException
	{
		res.setHeader("WWW-Authenticate", scheme + " realm=\"" + realm + "\"");
		res.sendError(HttpServletResponse.SC_UNAUTHORIZED);
	}

	private static String value(HttpServletRequest req, Properties props, String key)
	{
		Object v = props != null ? props.get(key) : null;
		if(v == null)
			v = req.getAttribute(key);
		return v != null ? v.toString() : null;
	}

	/** {user, password} of a Basic authorization header, or null. */
	private static String[] basic(HttpServletRequest req)
	{
		String h = req.getHeader("Authorization");
		if(h == null || !h.regionMatches(true, 0, "Basic ", 0, 6))
			return null;
		String s;
		try
		{
			s = new String(Base64.getDecoder().decode(h.substring(6).trim()), StandardCharsets.UTF_8);
		}
		catch(IllegalArgumentException e)
		{
			return null;
		}
		int p = s.indexOf(':');
		return p < 0 ? null : new String[] {s.substring(0, p), s.substring(p + 1)};
	}
}

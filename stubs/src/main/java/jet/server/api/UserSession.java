// Stand-in for the report server's signed-in user: plain replacement, see README.
package jet.server.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * Kept in the HttpSession; when it leaves the session (sign-out, session end) its expiry
 * listeners are told.
 */
public class UserSession implements Serializable, HttpSessionBindingListener
{
	private static final long serialVersionUID = 1L;
	private final String user;
	private final String realm;
	private transient List<ExpiryListener> listeners;

	public UserSession(String user, String realm)
	{
		this.user = user;
		this.realm = realm;
	}

	public String getUserID()
	{
		return user;
	}

	public String getRealm()
	{
		return realm;
	}

	public synchronized void addExpiryListener(ExpiryListener l)
	{
		if(listeners == null)
			listeners = new ArrayList<ExpiryListener>();
		if(!listeners.contains(l))
			listeners.add(l);
	}

	public synchronized void removeExpiryListener(ExpiryListener l)
	{
		if(listeners != null)
			listeners.remove(l);
	}

	public void valueBound(HttpSessionBindingEvent e)
	{
	}

	/** Tells every listener (each once) that this session ended. */
	public void valueUnbound(HttpSessionBindingEvent e)
	{
		List<ExpiryListener> ls;
		synchronized(this)
		{
			if(listeners == null)
				return;
			ls = new ArrayList<ExpiryListener>(listeners);
			listeners.clear();
		}
		for(ExpiryListener l : ls)
			l.expire(this);
	}
}

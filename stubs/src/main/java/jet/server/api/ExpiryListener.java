// Stand-in for the report server's session expiry callback: plain replacement, see README.
package jet.server.api;

/**
 * Told when the UserSession it listens to ends.
 */
public interface ExpiryListener
{
	void expire(UserSession us);
}

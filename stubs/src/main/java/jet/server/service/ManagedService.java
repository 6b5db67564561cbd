// Stand-in for the report server's managed service contract: plain replacement, see README.
package jet.server.service;

import jet.JException;

/**
 * A service that the ServiceManager creates from the report home's service list.
 */
public interface ManagedService
{
	/** null for a service that runs in this JVM. */
	ServiceSummary getSummary();

	/** The type that ServiceManager.listServices matches. */
	String getType();

	void init(ServiceEnv env) throws JException;

	void start();

	void stop();
}

// Stand-in for the report server's service summary: plain replacement, see README.
package jet.server.service;

import java.io.Serializable;

/**
 * Describes a replicated (non-local) service. The callers only hand it around; every stand-in
 * service is local and gives null.
 */
public class ServiceSummary implements Serializable
{
	private static final long serialVersionUID = 1L;
}

// Stand-in for the report server's uncached object loader contract: plain replacement, see README.
package jet.jetc;

import jet.controls.JetObject;

public interface LoaderNoCache
{
	JetObject load() throws ReadFailureException;
}

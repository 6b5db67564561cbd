// Stand-in for the report server's engine action step contract: plain replacement, see README.
package jet.rptservice.api;

import java.util.Hashtable;

/**
 * One engine operation and its parameters, as StructureJetEngine.doAction takes them.
 */
public interface IActionParameter
{
	int getOp();

	Hashtable<String, Object> getParams();
}

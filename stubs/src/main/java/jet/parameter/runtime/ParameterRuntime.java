// Stand-in for the report server's parameter runtime: plain replacement, see README.
package jet.parameter.runtime;

import java.util.Vector;

/**
 * What running the queries of a cascading parameter found: the parameters below it and the
 * parameters its query uses.
 */
public class ParameterRuntime {
	private Vector lower = new Vector();
	private Vector used = new Vector();

	/** the ParamDescs of the lower levels */
	public Vector getLowerLevelsByQuery() { return lower; }
	/** the names of the parameters the query uses */
	public Vector getParamsUsedInQuery() { return used; }
}

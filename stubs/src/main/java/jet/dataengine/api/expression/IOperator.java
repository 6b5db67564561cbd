// Stand-in for the report server's expression operator: plain replacement, see README.
package jet.dataengine.api.expression;

import java.io.Serializable;

/**
 * An operator: its code and its name ("=", "IN", "BETWEEN", "AND", ...).
 */
public interface IOperator extends Serializable {
	int getCode();
	String getName();
}

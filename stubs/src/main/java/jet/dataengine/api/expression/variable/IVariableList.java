// Stand-in for the report server's value list: plain replacement, see README.
package jet.dataengine.api.expression.variable;

/**
 * A list of constants, the right side of IN.
 */
public interface IVariableList extends IVariableExpression {
	void addConstant(IConstant c);
	int size();
	IConstant[] getConstants();
}

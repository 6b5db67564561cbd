// Stand-in for the report server's operator factory: plain replacement, see README.
package jet.dataengine.api.expression;

import jet.formula.SpecFormulaInfo;

/**
 * Makes operators. Binary conditions: "=", "<>", ">", ">=", "<", "<=", "IN", "NOT IN", "LIKE",
 * "NOT LIKE", "ISNULL", "NOT ISNULL"; triple conditions: "BETWEEN", "NOT BETWEEN".
 */
public interface IOperatorFactory {
	/** the code of "IN" */
	int IN = 556793857;
	/** the code of "BETWEEN" */
	int BETWEEN = 1093664769;

	/** an operator by its code (IN); ConditionException for a code it does not know */
	IOperator createBinaryConditionOp(int code) throws ConditionException;
	/** an operator by its code (BETWEEN); ConditionException for a code it does not know */
	IOperator createTripleConditionOp(int code) throws ConditionException;
	/** an operator by its name; ConditionException for a name it does not know */
	IOperator createOperator(String name) throws ConditionException;
	/** applies a special function (grouping by range) to its operand */
	IOperator createSingleSpecFuncCalculateOp(SpecFormulaInfo spi) throws ConditionException;
}

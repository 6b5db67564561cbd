// Stand-in for the report server's expression factory: plain replacement, see README.
package jet.dataengine.api.expression;

import jet.dataengine.api.expression.calculate.ISingleCalculateExpression;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IMultiBooleanExpression;
import jet.dataengine.api.expression.tuple.ISingleLogicExpression;
import jet.dataengine.api.expression.tuple.ITripleConditionExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableList;

/**
 * Makes the nodes of expression trees.
 */
public interface IExpressionFactory {
	/** a constant given as text */
	IConstant createConstant(String text) throws ConditionException;
	/** a reference to a column by name */
	IReference createReference(String name) throws ConditionException;
	IVariableList createVariableList(String name) throws ConditionException;
	ISingleCalculateExpression createSingleCalculateExp(IOperator op, IExpression exp) throws ConditionException;
	IBinaryConditionExpression createBinaryConditionExp(IOperator op, IExpression exp1, IExpression exp2)
			throws ConditionException;
	ITripleConditionExpression createTripleConditionExp(IOperator op, IExpression exp1, IExpression exp2,
			IExpression exp3) throws ConditionException;
	/** AND (and true) or OR of the expressions */
	IMultiBooleanExpression createMultiBooleanExp(boolean and, IExpression[] exps) throws ConditionException;
	/** NOT of the expression */
	ISingleLogicExpression createSingleLogicExp(IExpression exp) throws ConditionException;
}

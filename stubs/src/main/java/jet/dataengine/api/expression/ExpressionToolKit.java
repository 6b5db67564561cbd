// Stand-in for the report server's expression tools: plain replacement, see README.
package jet.dataengine.api.expression;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import jet.dataengine.expression.Exprs;

/**
 * Combining, copying and printing expressions.
 */
public class ExpressionToolKit {
	public static IExpression buildAndExpression(IExpression a, IExpression b) throws ConditionException {
		return Exprs.INSTANCE.createMultiBooleanExp(true, new IExpression[] { a, b });
	}

	public static IExpression buildOrExpression(IExpression a, IExpression b) throws ConditionException {
		return Exprs.INSTANCE.createMultiBooleanExp(false, new IExpression[] { a, b });
	}

	/** a deep copy; null for null */
	public static IExpression cloneExpression(IExpression e) throws ConditionException {
		if (e == null) return null;
		try {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			ObjectOutputStream oo = new ObjectOutputStream(bo);
			oo.writeObject(e);
			oo.close();
			return (IExpression) new ObjectInputStream(new ByteArrayInputStream(bo.toByteArray())).readObject();
		} catch (Exception x) {
			throw new ConditionException("cannot copy " + e, x);
		}
	}

	/** the text of the expression (the stand-in has one text form, whatever the flag); null for null */
	public static String unifyStringFormatOfExp(IExpression e, boolean flag) throws ConditionException {
		return e == null ? null : e.toString();
	}
}

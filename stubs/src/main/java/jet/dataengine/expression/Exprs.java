// Stand-in for the report server's expression nodes: plain replacement, see README.
package jet.dataengine.expression;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import jet.connect.DbDateTime;
import jet.connect.DbValue;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.calculate.ISingleCalculateExpression;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IMultiBooleanExpression;
import jet.dataengine.api.expression.tuple.ISingleLogicExpression;
import jet.dataengine.api.expression.tuple.ITripleConditionExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.formula.Functions;
import jet.formula.SpecFormulaDateTime;
import jet.formula.SpecFormulaInfo;

/**
 * The expression nodes and the two factories. Values are compared as numbers when both read as
 * numbers, else as text; a row value that is a DbValue is compared by what it holds.
 */
public class Exprs implements IExpressionFactory, IOperatorFactory {
	public static final Exprs INSTANCE = new Exprs();
	private static final List<String> BINARY = Arrays.asList("=", "<>", ">", ">=", "<", "<=", "IN",
			"NOT IN", "LIKE", "NOT LIKE", "ISNULL", "NOT ISNULL");

	public static class Op implements IOperator {
		private static final long serialVersionUID = 1L;
		final int code;
		final String name;
		final SpecFormulaInfo spi;

		Op(int code, String name, SpecFormulaInfo spi) {
			this.code = code;
			this.name = name;
			this.spi = spi;
		}

		public int getCode() { return code; }
		public String getName() { return name; }
		public SpecFormulaInfo getSpecFormulaInfo() { return spi; }
	}

	public static class Ref implements IReference {
		private static final long serialVersionUID = 1L;
		String name;

		public String getName() { return name; }
		public Object evaluate(Map<String, ?> row) { return row.get(name); }
		public String toString() { return name; }
	}

	public static class Const implements IConstant {
		private static final long serialVersionUID = 1L;
		String text;

		public String getName() { return text; }
		public Object evaluate(Map<String, ?> row) { return text; }
		public String toString() { return text; }
	}

	public static class VarList implements IVariableList {
		private static final long serialVersionUID = 1L;
		String name;
		List<IConstant> items = new ArrayList<IConstant>();

		public String getName() { return name; }
		public void addConstant(IConstant c) { items.add(c); }
		public int size() { return items.size(); }
		public IConstant[] getConstants() { return items.toArray(new IConstant[items.size()]); }
		public Object evaluate(Map<String, ?> row) { return items; }
		public String toString() { return "(" + join(items, ", ") + ")"; }
	}

	public static class Calc implements ISingleCalculateExpression {
		private static final long serialVersionUID = 1L;
		Op op;
		IExpression exp;

		public IOperator getOperator() { return op; }
		public IExpression getExpression() { return exp; }

		public Object evaluate(Map<String, ?> row) {
			Object v = exp.evaluate(row);
			if (v instanceof DbDateTime && op.spi instanceof SpecFormulaDateTime)
				return new Functions().specKeyDateTime((DbDateTime) v, (SpecFormulaDateTime) op.spi);
			return v;
		}

		public String toString() { return op.name + "(" + exp + ")"; }
	}

	public static class Binary implements IBinaryConditionExpression {
		private static final long serialVersionUID = 1L;
		Op op;
		IExpression exp1, exp2;

		public IOperator getOperator() { return op; }
		public IExpression getExpression1() { return exp1; }
		public IExpression getExpression2() { return exp2; }
		public void setExpression1(IExpression exp) { exp1 = exp; }
		public void setExpression2(IExpression exp) { exp2 = exp; }

		public Object evaluate(Map<String, ?> row) {
			Object a = value(exp1.evaluate(row));
			String n = op.name;
			boolean not = n.startsWith("NOT ");
			if (not) n = n.substring(4);
			boolean r;
			if (n.equals("ISNULL")) r = a == null;
			else {
				Object b = exp2 == null ? null : exp2.evaluate(row);
				if (n.equals("IN")) {
					r = false;
					for (Object o : b instanceof List ? (List<?>) b : Arrays.asList(b))
						r |= compare(a, value(o instanceof IExpression ? ((IExpression) o).evaluate(row) : o)) == 0;
				} else if (n.equals("LIKE")) {
					String p = String.valueOf(value(b)).replace("%", ".*").replace("_", ".");
					r = a != null && a.toString().matches(p);
				} else {
					int c = compare(a, value(b));
					r = n.equals("=") ? c == 0 : n.equals("<>") ? c != 0 : n.equals(">") ? c > 0
							: n.equals(">=") ? c >= 0 : n.equals("<") ? c < 0 : c <= 0;
				}
			}
			return Boolean.valueOf(r != not);
		}

		public String toString() {
			return exp1 + " " + op.name + (exp2 == null ? "" : " " + exp2);
		}
	}

	public static class Triple implements ITripleConditionExpression {
		private static final long serialVersionUID = 1L;
		Op op;
		IExpression exp1, exp2, exp3;

		public IOperator getOperator() { return op; }
		public IExpression getExpression1() { return exp1; }
		public IExpression getExpression2() { return exp2; }
		public IExpression getExpression3() { return exp3; }

		public Object evaluate(Map<String, ?> row) {
			Object a = value(exp1.evaluate(row));
			boolean r = compare(a, value(exp2.evaluate(row))) >= 0 && compare(a, value(exp3.evaluate(row))) <= 0;
			return Boolean.valueOf(r != op.name.startsWith("NOT "));
		}

		public String toString() { return exp1 + " " + op.name + " " + exp2 + " AND " + exp3; }
	}

	public static class Multi implements IMultiBooleanExpression {
		private static final long serialVersionUID = 1L;
		boolean and;
		IExpression[] exps;

		public boolean isAnd() { return and; }
		public IExpression[] getExpressions() { return exps; }

		public Object evaluate(Map<String, ?> row) {
			for (IExpression e : exps) {
				if (Boolean.TRUE.equals(e.evaluate(row)) != and) return Boolean.valueOf(!and);
			}
			return Boolean.valueOf(and);
		}

		public String toString() { return "(" + join(Arrays.asList(exps), and ? " AND " : " OR ") + ")"; }
	}

	public static class Not implements ISingleLogicExpression {
		private static final long serialVersionUID = 1L;
		IExpression exp;

		public IExpression getExpression() { return exp; }
		public Object evaluate(Map<String, ?> row) { return Boolean.valueOf(!Boolean.TRUE.equals(exp.evaluate(row))); }
		public String toString() { return "NOT (" + exp + ")"; }
	}

	static String join(List<?> l, String sep) {
		StringBuilder sb = new StringBuilder();
		for (Object o : l) {
			if (sb.length() > 0) sb.append(sep);
			sb.append(o);
		}
		return sb.toString();
	}

	/** what a row value holds: a DbValue gives its object, a null DbValue null */
	public static Object value(Object o) {
		return o instanceof DbValue ? ((DbValue) o).get() : o;
	}

	/** numbers when both read as numbers, else text; null sorts first */
	public static int compare(Object a, Object b) {
		if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
		try {
			return Double.compare(Double.parseDouble(a.toString()), Double.parseDouble(b.toString()));
		} catch (NumberFormatException e) {
			return a.toString().compareTo(b.toString());
		}
	}

	public IConstant createConstant(String text) {
		Const c = new Const();
		c.text = text;
		return c;
	}

	public IReference createReference(String name) throws ConditionException {
		if (name == null) throw new ConditionException("no column name");
		Ref r = new Ref();
		r.name = name;
		return r;
	}

	public IVariableList createVariableList(String name) {
		VarList l = new VarList();
		l.name = name;
		return l;
	}

	private static Op op(IOperator op) throws ConditionException {
		if (!(op instanceof Op)) throw new ConditionException("not an operator of this factory: " + op);
		return (Op) op;
	}

	public ISingleCalculateExpression createSingleCalculateExp(IOperator op, IExpression exp) throws ConditionException {
		Calc c = new Calc();
		c.op = op(op);
		c.exp = exp;
		return c;
	}

	public IBinaryConditionExpression createBinaryConditionExp(IOperator op, IExpression exp1, IExpression exp2)
			throws ConditionException {
		Binary b = new Binary();
		b.op = op(op);
		b.exp1 = exp1;
		b.exp2 = exp2;
		return b;
	}

	public ITripleConditionExpression createTripleConditionExp(IOperator op, IExpression exp1, IExpression exp2,
			IExpression exp3) throws ConditionException {
		Triple t = new Triple();
		t.op = op(op);
		t.exp1 = exp1;
		t.exp2 = exp2;
		t.exp3 = exp3;
		return t;
	}

	public IMultiBooleanExpression createMultiBooleanExp(boolean and, IExpression[] exps) {
		Multi m = new Multi();
		m.and = and;
		m.exps = exps;
		return m;
	}

	public ISingleLogicExpression createSingleLogicExp(IExpression exp) {
		Not n = new Not();
		n.exp = exp;
		return n;
	}

	public IOperator createBinaryConditionOp(int code) throws ConditionException {
		if (code != IN) throw new ConditionException("unknown binary condition operator " + code);
		return new Op(code, "IN", null);
	}

	public IOperator createTripleConditionOp(int code) throws ConditionException {
		if (code != BETWEEN) throw new ConditionException("unknown triple condition operator " + code);
		return new Op(code, "BETWEEN", null);
	}

	public IOperator createOperator(String name) throws ConditionException {
		String n = name == null ? "" : name.trim().toUpperCase();
		if (n.equals("IN")) return new Op(IN, n, null);
		if (n.equals("BETWEEN")) return new Op(BETWEEN, n, null);
		if (n.equals("NOT BETWEEN") || BINARY.contains(n)) return new Op(0, n, null);
		throw new ConditionException("unknown operator " + name);
	}

	public IOperator createSingleSpecFuncCalculateOp(SpecFormulaInfo spi) {
		return new Op(0, "SPEC", spi);
	}
}

package com.mirevo.web.modules.component.service.util;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.Atom;
import com.mirevo.web.beans.Expression;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IMultiBooleanExpression;
import jet.dataengine.api.expression.tuple.ISingleLogicExpression;
import jet.dataengine.api.expression.tuple.ITripleConditionExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.report.JetRptObject;
import jet.report.JetRptSortContainer;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportset.JetRptDataSet;
import jet.rptservice.api.DrillFilterInfo;

/**
 * Turns the browser's expressions (Expression trees: an operator node over field and value
 * atoms) into the engine's (IExpression) and back.
 */
public class ExpressionKit {
	/** the value that stands for all values of a multi-value field */
	public static final String ALL = "(All)";

	/** keys of what transIExpression may use to name fields */
	public static final String DEPEND_DATASET = "dataset";
	public static final String DEPEND_DC = "dc";
	public static final String DEPEND_ANCHORS = "anchors";

	private static final String AND = "AND";
	private static final String OR = "OR";
	private static final String NOT = "NOT";

	/**
	 * "AND"/"OR" nodes join their children, "NOT" negates its child, any other operator compares
	 * its children (three for BETWEEN). A field atom is a reference to its column, an atom with
	 * values a constant (or a list of them). Null gives null.
	 */
	public static IExpression transExpression(Expression exp) {
		if (exp == null) {
			return null;
		}
		try {
			return trans(exp);
		} catch (ConditionException e) {
			throw new WRException(327684, e);
		}
	}

	private static IExpression trans(Expression exp) throws ConditionException {
		IExpressionFactory F = ExpressionFactoryCreator.getIExpressionFactory();
		if (exp.isAtom()) {
			return transAtom(exp.getAtom());
		}
		String op = exp.getOP() == null ? "" : exp.getOP().trim();
		List<Expression> subs = exp.getExpressions();
		IExpression[] args = new IExpression[subs.size()];
		for (int i = 0; i < args.length; i++) {
			args[i] = trans(subs.get(i));
		}
		if (AND.equalsIgnoreCase(op) || OR.equalsIgnoreCase(op)) {
			return F.createMultiBooleanExp(AND.equalsIgnoreCase(op), args);
		}
		if (NOT.equalsIgnoreCase(op)) {
			return F.createSingleLogicExp(args[0]);
		}
		IOperatorFactory O = ExpressionFactoryCreator.getIOperatorFactory();
		if (args.length == 3) {
			return F.createTripleConditionExp(O.createOperator(op), args[0], args[1], args[2]);
		}
		if (args.length == 2) {
			return F.createBinaryConditionExp(O.createOperator(op), args[0], args[1]);
		}
		throw new ConditionException("Operator " + op + " takes " + args.length + " operands", null);
	}

	private static IExpression transAtom(Atom a) throws ConditionException {
		IExpressionFactory F = ExpressionFactoryCreator.getIExpressionFactory();
		Object[] values = a.getRealValue();
		if (values == null) {
			String name = a.getMappingName() != null && a.getMappingName().length() > 0 ? a.getMappingName() : a.getInstName();
			return F.createReference(name);
		}
		if (values.length == 1) {
			return F.createConstant(values[0] == null ? null : String.valueOf(values[0]));
		}
		IVariableList list = F.createVariableList(a.getInstName());
		for (Object v : values) {
			list.addConstant(F.createConstant(v == null ? null : String.valueOf(v)));
		}
		return list;
	}

	/**
	 * The browser's form of an engine expression. A reference becomes a field atom named by the
	 * column; with a data set among the dependents (DEPEND_DATASET), the column's business view
	 * name is the instance name.
	 */
	public static Expression transIExpression(IExpression iexp, Map<String, Object> dependents) {
		if (iexp == null) {
			return null;
		}
		Object ds = dependents == null ? null : dependents.get(DEPEND_DATASET);
		return transI(iexp, ds instanceof JetRptDataSet ? (JetRptDataSet) ds : null);
	}

	private static Expression transI(IExpression iexp, JetRptDataSet ds) {
		if (iexp instanceof IMultiBooleanExpression) {
			IMultiBooleanExpression m = (IMultiBooleanExpression) iexp;
			Expression e = new Expression(m.isAnd() ? AND : OR);
			for (IExpression c : m.getExpressions()) {
				e.addExpression(transI(c, ds));
			}
			return e;
		}
		if (iexp instanceof ISingleLogicExpression) {
			return new Expression(NOT).addExpression(transI(((ISingleLogicExpression) iexp).getExpression(), ds));
		}
		if (iexp instanceof IBinaryConditionExpression) {
			IBinaryConditionExpression b = (IBinaryConditionExpression) iexp;
			return new Expression(b.getOperator().getName()).addExpression(transI(b.getExpression1(), ds))
					.addExpression(transI(b.getExpression2(), ds));
		}
		if (iexp instanceof ITripleConditionExpression) {
			ITripleConditionExpression t = (ITripleConditionExpression) iexp;
			return new Expression(t.getOperator().getName()).addExpression(transI(t.getExpression1(), ds))
					.addExpression(transI(t.getExpression2(), ds)).addExpression(transI(t.getExpression3(), ds));
		}
		Atom a = new Atom();
		if (iexp instanceof IVariableList) {
			IConstant[] cs = ((IVariableList) iexp).getConstants();
			String[] vs = new String[cs.length];
			for (int i = 0; i < cs.length; i++) {
				vs[i] = cs[i].getName();
			}
			a.setRealValue(vs);
			a.setDispValue(vs);
		} else if (iexp instanceof IConstant) {
			String v = ((IConstant) iexp).getName();
			a.setRealValue(new String[] {v});
			a.setDispValue(new String[] {v});
		} else if (iexp instanceof IReference || iexp instanceof IVariableExpression) {
			String col = ((IVariableExpression) iexp).getName();
			a.setMappingName(col);
			a.setInstName(col);
			if (ds != null) {
				String bl = ds.getRefMappingName(col);
				if (bl != null) {
					a.setInstName(bl);
				}
			}
			a.setDispName(a.getInstName());
		} else {
			a.setInstName(String.valueOf(iexp));
		}
		return new Expression(a);
	}

	/**
	 * An engine expression wrapped for the report logic; the report, component and data set
	 * names are not needed by it.
	 */
	public static IExpressionInfo createIExpressionInfo(String rptName, String compName, String dsName, IExpression iexp) {
		IExpressionInfo info = new IExpressionInfo();
		info.setIExp(iexp);
		return info;
	}

	/**
	 * A sort container from a sort expression: "asc"/"dsc" nodes over a field atom, alone or
	 * under one node that lists several. Each becomes one sort item (field and order) in order.
	 */
	public static JetRptSortContainer Expression2Sort(Expression exp) {
		JetRptSortContainer sort = new JetRptSortContainer();
		if (exp == null) {
			return sort;
		}
		List<Expression> items = new ArrayList<Expression>();
		if (isSortItem(exp)) {
			items.add(exp);
		} else if (!exp.isAtom()) {
			items.addAll(exp.getExpressions());
		}
		for (Expression item : items) {
			if (item.isAtom() || item.getExpressions().isEmpty()) {
				continue;
			}
			Atom field = item.getExpressions().get(0).getAtom();
			if (field == null) {
				continue;
			}
			JetRptObject o = new JetRptObject();
			o.setInstName(sort.getInstName() == null ? field.getInstName() : sort.getInstName() + "_" + field.getInstName());
			o.getPropertyByName("FieldName").setObject(field.getInstName());
			String op = item.getOP();
			o.getPropertyByName("SortType").setObject("asc".equalsIgnoreCase(op) ? "ASCENDING" : "dsc".equalsIgnoreCase(op) ? "DESCENDING" : "ORIGINAL");
			sort.add(o);
		}
		return sort;
	}

	private static boolean isSortItem(Expression e) {
		return !e.isAtom() && ("asc".equalsIgnoreCase(e.getOP()) || "dsc".equalsIgnoreCase(e.getOP()));
	}

	/**
	 * The filter a drill adds: the drilled values as an engine expression. The drill info names
	 * the component; the engine keeps the earlier drill levels itself.
	 */
	public static IExpression transExpression2IDrillFilter(Expression exp, DrillFilterInfo drill) {
		return transExpression(exp);
	}
}

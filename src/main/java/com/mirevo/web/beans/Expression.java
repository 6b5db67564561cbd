/*
 * Represents an expression tree where each node is either a leaf wrapping an Atom or an operator
 * with an ordered list of child expressions. In JSON a leaf is the Atom's object form and an
 * operator node is an array whose first element is the operator followed by its children, e.g.
 * ["and", {...}, {...}]; parse reads that form and toJSONObject writes it.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class Expression implements ResultObject {

	public Expression(String op) {
		this.op = op;
		this.exps = new ArrayList<Expression>();
	}

	public Expression(Atom atom) {
		// A leaf has no child list, so getExpressions returns null for it.
		this.atom = atom;
	}

	/* Accessors */
	public String getOP() {
		return this.op;
	}

	public void setOP(String op) {
		if (isAtom())
			throw new UnsupportedOperationException();
		this.op = op;
	}

	public boolean isAtom() {
		return (this.atom != null);
	}

	public Atom getAtom() {
		return this.atom;
	}

	public List<Expression> getExpressions() {
		return this.exps;
	}

	public Expression addExpression(Expression exp) {
		if (isAtom())
			throw new UnsupportedOperationException();
		this.exps.add(exp);
		return this;
	}

	/* ResultObject implementation */
	@Override
	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (Exception e) {
		}
		return getClass().getName() + "@" + Integer.toHexString(hashCode());
	}

	@Override
	public Object toJSONObject() throws JSONException {
		// Returns a JSONObject for a leaf and a JSONArray for an operator node, hence the Object
		// return type.
		return (isAtom()) ? this.atom.toJSONObject() : toJSONObject0();
	}

	@Override
	public String getObjectClass() {
		return getClass().getName();
	}

	/* Expression implementation */
	private JSONArray toJSONObject0() throws JSONException {
		JSONArray root = new JSONArray();
		root.put(this.op);
		if (this.exps != null) {
			Iterator<Expression> it = this.exps.iterator();
			while (it.hasNext()) {
				Expression exp = it.next();
				root.put(exp.toJSONObject());
			}
		}
		return root;
	}

	public static Expression parse(Object o) throws JSONException {
		if (o instanceof JSONObject)
			return parseObject((JSONObject) o);
		if (o instanceof JSONArray)
			return parseArray((JSONArray) o);
		if (o instanceof String) {
			// Strings are trimmed and must start with { or [; any other string, null or unknown
			// type ends in the exception below.
			String json = ((String) o).trim();
			if (json.startsWith("{"))
				return parseObject(new JSONObject(json));
			else if (json.startsWith("["))
				return parseArray(new JSONArray(json));
		} else {
			if (o instanceof Expression)
				return (Expression) o;
			else if (o instanceof Atom) {
				return new Expression((Atom) o);
			}
		}
		throw new RuntimeException(o + " is not a valid expression.");
	}

	private static Expression parseObject(JSONObject o) throws JSONException {
		return new Expression(Atom.parse(o));
	}

	private static Expression parseArray(JSONArray o) throws JSONException {
		// An empty array yields an operator node with an empty operator and no children.
		if (o.length() == 0)
			return new Expression("");
		Expression exp = new Expression(o.optString(0));
		final int len = o.length();
		// Children start at index 1 and are parsed recursively, so nested arrays build nested
		// operator nodes.
		for (int i = 1; i < len; i++) {
			Object e = o.opt(i);
			exp.addExpression(parse(e));
		}
		return exp;
	}

	public void destroy() {
		// Destroys the children depth first and removes each from the list before dropping the
		// list itself.
		if (this.exps != null) {
			Iterator<Expression> it = this.exps.iterator();
			while (it.hasNext()) {
				Expression e = it.next();
				e.destroy();
				it.remove();
			}
			this.exps = null;
		}

		if (this.atom != null)
			this.atom = null;
	}

	private String op;
	private List<Expression> exps;
	private Atom atom;

	private static final long serialVersionUID = 8406345085445742774L;
}

/*
 * Adds a base name and an aggregation function to the Atom settings and converts both to and from
 * JSON under the BASE and FUNC keys, writing each only when it is non-null. parseObject lets
 * Atom.parse fill the inherited part first, then reads the two keys, which default to null.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public final class MeasureDef extends Atom implements ResultObject
{
	public static final transient String BASE = "base";
	public static final transient String FUNC = "func";

	private String base;
	private String func;

	public String getBasedName()
	{
		return base;
	}

	public void setBasedName(String base)
	{
		this.base = base;
	}

	public String getAggFunction()
	{
		return func;
	}

	public void setAggFunction(String func)
	{
		this.func = func;
	}

	public String getObjectClass()
	{
		return getClass().getName();
	}

	public String toString()
	{
		try
		{
			return toJSONObject().toString();
		}
		catch (Exception ex)
		{
			return getClass().getName() + "@" +
				   Integer.toHexString(hashCode());
		}
	}

	public JSONObject toJSONObject() throws JSONException
	{
		JSONObject root = super.toJSONObject();

		if (base != null)
			root.put(BASE, base);
		if (func != null)
			root.put(FUNC, func);

		return root;
	}

	public static MeasureDef parseObject(JSONObject o)
	{
		MeasureDef def = null;
		// This test is false only for a null argument, which yields null.
		if (o instanceof JSONObject)
		{
			def = new MeasureDef();
			Atom.parse(o, def);
			def.base = o.optString(BASE, null);
			def.func = o.optString(FUNC, null);
		}
		return def;
	}

	public static MeasureDef parseJson(String json) throws JSONException
	{
		return parseObject(new JSONObject(json));
	}

	/**
	 * Static parse entry points typed as Atom, delegating to parseJson and parseObject.
	 */
	public static Atom parse(String s) throws JSONException
	{
		return parseJson(s);
	}

	public static Atom parse(JSONObject object)
	{
		return parseObject(object);
	}

	private static final long serialVersionUID = -2165816266875631633L;
}

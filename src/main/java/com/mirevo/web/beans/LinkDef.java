/*
 * Holds the settings of one link attached to a query field and converts them to and from JSON.
 * TargetDef reads and writes the common target settings, and this class adds its own keys on top.
 * toJSONObject starts from the superclass object and adds the optional values only when they are
 * non-null. parseObject builds the instance from the "field" key, lets TargetDef.parse fill the
 * inherited part, then assigns each private field directly. Which fields matter depends on type,
 * as the field comments group them.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Definition for Link fields.
 */
public final class LinkDef extends TargetDef implements ResultObject
{
	public static final transient int LINK_REPORT = 0; // link report
	public static final transient int LINK_URL = 1; // link URL
	public static final transient int LINK_DETAIL = 2; // link detail
	public static final transient int LINK_EMAIL = 3; // Email
	public static final transient int LINK_WRPREPORT = 4; // writeback report

	private String field; //the field alias in query structure
	private String srcComp;//the source data container of given field
	/**
	 * Defaults to LINK_REPORT for a constructed instance, but parseObject overwrites it with -1
	 * when the JSON has no "type" key.
	 */
	private int type = LINK_REPORT;

	//for link report, link url, email
	private String blColumnName;
	private String func;

	//for link report
	private String desRptset;
	private String desRptsheet;
	private String desComp;
	private String desCatalog;
	// link report definition
	private ResourceDef linkReportDef;

	//for link detail
	private Collection<LinkConditionDef> condDefs;

	private Expression paramExp;// parameter expression
	private Expression relation; // data container relation

	private String prefix;
	private String qName;
	private String mName;
	private String suffix;

	/**
	 * -1 stands for no axis. toJSONObject writes the "axis" key only for values 0 to 2, so any
	 * other value is dropped on a JSON round trip and read back as -1.
	 */
	private int axisType = -1; // chart axis ...

	/**
	 * The field alias is the only required value. Every other setting starts null or at its
	 * default until a setter or parseObject assigns it.
	 */
	public LinkDef(String field)
	{
		if (field == null)
			throw new IllegalArgumentException("field can not be null.");
		this.field = field;
	}

	/**
	 * Returns the alias given to the constructor, which can't be null and has no setter.
	 */
	public String getFieldInstName()
	{
		return field;
	}

	public String getBlColumnName()
	{
		return blColumnName;
	}

	public void setBlColumnName(String blColumnName)
	{
		this.blColumnName = blColumnName;
	}

	public String getFunc()
	{
		return func;
	}

	public void setFunc(String func)
	{
		this.func = func;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public String getLinkedReportName()
	{
		return desRptset;
	}

	public void setLinkedReportName(String desRptset)
	{
		this.desRptset = desRptset;
	}

	public String getLinkedCatalogName()
	{
		return desCatalog;
	}

	public void setLinkedCatalogName(String desCatalog)
	{
		this.desCatalog = desCatalog;
	}

	public String getLinkedSheetName()
	{
		return desRptsheet;
	}

	public void setLinkedSheetName(String desRptsheet)
	{
		this.desRptsheet = desRptsheet;
	}

	public String getDefaultLinkedComponent()
	{
		return desComp;
	}

	public void setDefaultLinkedComponent(String desComp)
	{
		this.desComp = desComp;
	}

	public Expression getParameterExpression()
	{
		return paramExp;
	}

	public void setParameterExpression(Expression paramExp)
	{
		this.paramExp = paramExp;
	}

	public Expression getRelationExpression()
	{
		return relation;
	}

	public void setRelationExpression(Expression relation)
	{
		this.relation = relation;
	}

	public Collection<LinkConditionDef> getLinkedContditions()
	{
		return condDefs;
	}

	public void setLinkedConditions(Collection<LinkConditionDef> condDefs)
	{
		this.condDefs = condDefs;
	}

	public String getSrcDataContainter()
	{
		return srcComp;
	}

	public void setSrcDataContainer(String srcComp)
	{
		this.srcComp = srcComp;
	}

	public final String getPrefix()
	{
		return prefix;
	}

	public final void setPrefix(String prefix)
	{
		this.prefix = prefix;
	}

	public String getQName()
	{
		return qName;
	}

	public void setQName(String name)
	{
		qName = name;
	}

	public String getMName()
	{
		return mName;
	}

	public void setMName(String name)
	{
		mName = name;
	}

	public final String getSuffix()
	{
		return suffix;
	}

	public final void setSuffix(String suffix)
	{
		this.suffix = suffix;
	}

	public final int getChartAxis()
	{
		return axisType;
	}

	public final void setChartAxis(int axisType)
	{
		this.axisType = axisType;
	}

	public ResourceDef getLinkReportDef()
	{
		return linkReportDef;
	}

	public void setLinkReportDef(ResourceDef linkReportDef)
	{
		this.linkReportDef = linkReportDef;
	}

	/**
	 * Falls back to the class name and hex hash code when JSON conversion throws, so serialization
	 * errors never escape toString.
	 */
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

		// field and srcComp are put without a null check, unlike the optional strings below.
		root.put("field", field);
		root.put("srcComp", srcComp);

		root.put("type", Integer.valueOf(type));
		if (desCatalog != null)
			root.put("desCatalog", desCatalog);
		if (desRptset != null)
			root.put("desRptset", desRptset);
		if (desRptsheet != null)
			root.put("desRptsheet", desRptsheet);
		if (desComp != null)
			root.put("desComp", desComp);

		if (blColumnName != null)
			root.put("blColumnName", blColumnName);
		if (func != null)
			root.put("func", func);

		// The condition collection is converted by listToJSONArray, and the key is written only
		// when that call returns an array.
		JSONArray jcondis = JSONArray.listToJSONArray(condDefs);
		if (jcondis != null)
			root.put("condDefs", jcondis);

		if (paramExp != null)
			root.put("paramExp", paramExp.toJSONObject());

		if (relation != null)
			root.put("relation", relation.toJSONObject());

		if (prefix != null)
			root.put("prefix", prefix);
		if (qName != null)
			root.put("qName", qName);
		if (mName != null)
			root.put("mName", mName);
		if (suffix != null)
			root.put("suffix", suffix);

		if (axisType >= 0 && axisType <= 2)
			root.put("axis", Integer.valueOf(axisType));

		if (linkReportDef != null)
			root.put("linkrpt", linkReportDef.toJSONObject());

		return root;
	}

	/**
	 * A malformed string makes the JSONObject constructor throw JSONException before any parsing
	 * starts.
	 */
	public static LinkDef parseJson(String json) throws JSONException
	{
		return parseObject(new JSONObject(json));
	}

	public static LinkDef parseObject(JSONObject o) throws JSONException
	{
		LinkDef def = null;
		// The instanceof test is false only for null, so a null argument returns null rather than
		// throwing.
		if (o instanceof JSONObject)
		{
			// A missing "field" key gives null here, and the constructor then throws
			// IllegalArgumentException instead of returning a partial object.
			String field = o.optString("field", null);
			def = new LinkDef(field);
			// The inherited settings are filled on the new instance first. The link-specific keys
			// below are then written straight into the private fields, bypassing the setters.
			TargetDef.parse(o, def);

			// Becomes -1 when the key is absent, so such a link matches none of the LINK_
			// constants.
			def.type = o.optInt("type", -1);
			def.srcComp = o.optString("srcComp", null);
			def.desRptset = o.optString("desRptset", null);
			def.desRptsheet = o.optString("desRptsheet", null);
			def.desComp = o.optString("desComp", null);
			def.desCatalog = o.optString("desCatalog", null);

			def.blColumnName = o.optString("blColumnName", null);
			def.func = o.optString("func", null);

			JSONArray jcondis = o.optJSONArray("condDefs");
			// Each entry is read with optJSONObject and passed to LinkConditionDef.parse in array
			// order. condDefs stays null when the key is missing.
			if (jcondis != null)
			{
				ArrayList<LinkConditionDef> list = new ArrayList<LinkConditionDef>();
				int len = jcondis.length();
				for (int i = 0; i < len; i++)
				{
					JSONObject jcondi = jcondis.optJSONObject(i);
					list.add(LinkConditionDef.parse(jcondi));
				}
				def.condDefs = list;
			}

			JSONArray jpara = o.optJSONArray("paramExp");
			if (jpara != null)
				def.paramExp = Expression.parse(jpara);

			JSONArray jrel = o.optJSONArray("relation");
			if (jrel != null)
				def.relation = Expression.parse(jrel);

			def.prefix = o.optString("prefix", null);
			def.qName = o.optString("qName", null);
			def.mName = o.optString("mName", null);
			def.suffix = o.optString("suffix", null);

			def.axisType = o.optInt("axis", -1);

			String linkrpt = o.optString("linkrpt", null);
			if (linkrpt != null)
				def.linkReportDef = ResourceDef.parse(linkrpt);
		}
		return def;
	}

	/**
	 * Always reports LinkDef, since the class is final.
	 */
	public String getObjectClass()
	{
		return getClass().getName();
	}

	/**
	 * Static parse entry points typed as TargetDef, delegating to parseObject and parseJson.
	 */
	public static TargetDef parse(JSONObject object) throws JSONException
	{
		return parseObject(object);
	}

	public static TargetDef parse(String s) throws JSONException
	{
		return parseJson(s);
	}

	private static final long serialVersionUID = 4616668126861994201L;
}

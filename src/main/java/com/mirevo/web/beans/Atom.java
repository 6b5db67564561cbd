package com.mirevo.web.beans;

import com.mirevo.web.Types;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

/**
 * The basic object of data-related definition.
 */
public class Atom
	extends DCScope
	implements Name, Value, Field
{
	/** the resource type: Query, Cube, etc @see ResourceTypes*/
	private int resourceType;
	/** field's instance name, an alias of the original field name */
	private String instName;
	/** field's default display name */
	private String dispName;
	/** field's mapping name, enabling the instance field to have another name in specific scope.
	 * e.g. the crosstab has columns with same instance names "Month", mapping names can be "Month-1", "Month-2" */
	private String mappName;
	/** qualified display name of the field */
	private String qualifyDName;
	/** the base resource of an aggregation */
	private String aggBase;
	/** if this field is a result of aggregation on a base field, aggFunc stores the aggregation function */
	private String aggFunc;
	/**
	 * Null means unset and the key is left out of the JSON; an empty array is still written as an
	 * empty JSON array.
	 */
	private Object[] realValue;
	private String[] dispValue;
	/** the field type, CATE/VALUE, @see FieldTypes */
	private int fieldType = 0;
	/** field data type shortcut in ResultSet */
	private int sqlType = Integer.MAX_VALUE;
	/**
	 * -1 marks scale and precision as unset, like Integer.MAX_VALUE for sqlType; toJSONObject
	 * skips such values and parse restores them when the key is missing.
	 */
	private int scale = -1;
	private int precision = -1;
	private String format;
	/** indicating if the field is really selected/used in the defined physical scope*/
	private boolean inuse = false;
	/** indicating if the field is a summary field*/
	private boolean summary = false;
	/**field belongs to a condition  */
	private String condRef;

	private String uuid;
	
	/**
	 * Defaults to true; only false is written to JSON, and parse falls back to true, so the
	 * default survives a round trip.
	 */
	private boolean canSum = true;
	
	private boolean isF = false;
	
	/**
	 * the resource type associated with the field
	 */
	public final int getResourceType()
	{
		return resourceType;
	}
	
	/**
	 * set the resource type associated with the field
	 * @see ResourceTypes
	 */
	public void setResourceType(int resourceType)
	{
		this.resourceType = resourceType;
	}
	
	/*** CATEGORY or VALUE */
	@Override
	public final int getFieldType()
	{
		return fieldType;
	}
	
	/*** 	 CATEGORY or VALUE  */
	@Override
	public final void setFieldType(int fieldType)
	{
		this.fieldType = fieldType;
	}
	
	/**
	 * instance name of the field
	 */
	@Override
	public final String getInstName()
	{
		return instName;
	}
	
	@Override
	public final void setInstName(String instName)
	{
		this.instName = instName;
	}

	/**
	 * default display name of the field
	 */
	@Override
	public final String getDispName()
	{
		return dispName;
	}
	
	@Override
	public final void setDispName(String dispName)
	{
		this.dispName = dispName;
	}
	
	/**
	 * field's mapping name in specific scope.
	 */
	public final String getMappingName()
	{
		return mappName;
	}
	
	public final void setMappingName(String mappName)
	{
		this.mappName = mappName;
	}
	
	@Override
	public String getQualifyDispName() {
		return qualifyDName;
	}
	
	@Override
	public void setQualifyDispName(String qualifyDName) {
		this.qualifyDName = qualifyDName;
	}
	
	public String getAggBasedResouce() {
		return aggBase;
	}
	
	public void setAggBasedResource (String aggBase) {
		this.aggBase = aggBase;
	}
	
	public String getAggFunction() {
		return aggFunc;
	}
	
	public void setAggFunction (String aggFunc) {
		this.aggFunc = aggFunc;
	}
	
	/*** The real values */
	@Override
	public final Object[] getRealValue()
	{
		return realValue;
	}

	/*** the first real value. shortcut */
	@Override
	public Object getSingleRealValue()
	{
		// Null for both a null and an empty array, so callers need no length check.
		return
			(realValue != null && realValue.length > 0)
				? realValue[0]
				: null;
	}

	/*** The real values */
	@Override
	public final void setRealValue(Object[] realValue)
	{
		this.realValue = realValue;
	}

	/*** The display values */
	@Override
	public final String[] getDispValue()
	{
		return dispValue;
	}
	
	/*** the first display value. shortcut */
	@Override
	public String getSingleDispValue()
	{
		return
			(dispValue != null && dispValue.length > 0)
				? dispValue[0]
				: null;
	}

	/*** The display values */
	@Override
	public final void setDispValue(String[] dispValue)
	{
		this.dispValue = dispValue;
	}
	
	@Override
	public final int getSqlType()
	{
		return sqlType;
	}
	
	/*** set data type which is the shortcut in ResultSet to describe field's data type */
	@Override
	public final void setSqlType(int sqlType)
	{
		this.sqlType = sqlType;
	}
	
	@Override
	public final int getScale()
	{
		return this.scale;
	}

	@Override
	public final void setScale(int scale)
	{
		this.scale = scale;
	}

	@Override
	public final int getPrecision()
	{
		return this.precision;
	}

	@Override
	public final void setPrecision(int precision)
	{
		this.precision = precision;
	}

	@Override
	public final String getFormatPattern()
	{
		return this.format;
	}

	@Override
	public final void setFormatPattern(String format)
	{
		this.format = format;
	}

	@Override
	public boolean isInUse()
	{
		return inuse;
	}
	
	@Override
	public void setInUse(boolean inuse)
	{
		this.inuse = inuse;
	}

	@Override
	public boolean isSummaryField() {
		return summary;
	}
	
	@Override
	public void setSummaryField(boolean isSummary)
	{
		this.summary = isSummary;
	}
	
	public String getCondRef() {
		return condRef;
	}
	
	public void setCondRef(String condRef) {
		this.condRef = condRef;
	}

	public String getID()
	{
		return this.uuid;
	}

	public void setID(String uuid)
	{
		this.uuid = uuid;
	}
	
	public boolean isCanSum() {
		return canSum;
	}
	public void setCanSum(boolean canSum) {
		this.canSum = canSum;
	}
	
	public boolean isF() {
		return isF;
	}

	public void setF(boolean isF) {
		this.isF = isF;
	}

	/**
	 * string representation of the object 
	 */
	@Override
	public String toString()
	{
		try
		{
			// Any failure while building the JSON falls back to the class@hash form, so toString
			// never throws.
			return this.toJSONObject().toString();
		}
		catch (Exception e){}
		
		return getClass().getName() + "@" + Integer.toHexString(hashCode());
	}
	
	@Override
	public JSONObject toJSONObject()
		throws JSONException
	{
		// DCScope content comes first; the keys below are added to the same object.
		JSONObject root = super.toJSONObject();
		
		// A resource type with no mapping gives null, and then no type key is written.
		Types.Type t = ResourceTypes.getType(this.resourceType);
		if (t != null)
			root.put(TYPE, t.strType());
		
		if (instName != null)
			root.put(INAME, this.instName);

		if (dispName != null)
			root.put(DNAME, this.dispName);

		if (mappName != null)
			root.put(MNAME, this.mappName);
		
		if (qualifyDName != null)
			root.put(QUALIFYDM, qualifyDName);
		
		if (aggBase != null)
			root.put("aggBase", aggBase);
		
		if (aggFunc != null)
			root.put("aggFunc", aggFunc);

		if (realValue != null)
		{
			JSONArray jvs = new JSONArray();
			int len = realValue.length;
			for (int i=0; i<len; i++)
				jvs.put(realValue[i]);
			root.put(REAL, jvs);
		}

		if (dispValue != null)
		{
			JSONArray jvs = new JSONArray();
			int len = dispValue.length;
			for (int i=0; i<len; i++)
				jvs.put(dispValue[i]);
			root.put(DISP, jvs);
		}
		
		// The field type is written only when it maps to a known type other than UNKNOWN.
		t = FieldTypes.getType(fieldType);
		if (t != null && !t.equals(FieldTypes.UNKNOWN))
			root.put(FTYPE, t.strType());

		if (this.sqlType != Integer.MAX_VALUE)
			root.put(SQL, Integer.valueOf(this.sqlType));
		
		if (this.scale != -1)
			root.put(SCALE, Integer.valueOf(this.scale));

		if (this.precision != -1)
			root.put(PRECISION, Integer.valueOf(this.precision));
		
		if (this.format != null)
			root.put(FORMAT, this.format);
		
		// Flags are written only when true; parse treats an absent key as false.
		if (this.inuse)
			root.put(INUSED, Boolean.valueOf(this.inuse));
		if (this.summary)
			root.put(SUMMARY, Boolean.valueOf(this.summary));
		if (condRef != null)
			root.put(Atom.CONDREF, condRef);
		if (this.uuid != null)
			root.put(ID, this.uuid);
		
		if(!canSum)
			root.put(CANSUM, Boolean.valueOf(false));
		
		if(isF)
			root.put("isF", Boolean.valueOf(this.isF));
			
		return root;
	}

	/**
	 * Returns null for a null argument, since instanceof is false for null.
	 */
	public static Atom parse (JSONObject o)
	{
		Atom atom = null;
		
		if (o instanceof JSONObject)
		{
			atom = new Atom();
			parse (o, atom);
		}
			
		return atom;
	}
	
	public static void parse (JSONObject o, Atom atom)
	{
		// A null input returns at once and leaves the target untouched.
		if ( ! (o instanceof JSONObject))
			return;
		
		if (atom == null)
			atom = new Atom();
		
		DCScope.parse (o, atom);
		
		// A missing type key is looked up as the string "-1".
		Types.Type t = ResourceTypes.getType(o.optString(Atom.TYPE, "-1"));
		atom.resourceType = t.intType();
				
		atom.instName = o.optString(Atom.INAME, null);

		atom.dispName = o.optString(Atom.DNAME, null);

		atom.mappName = o.optString(Atom.MNAME, null);
		
		atom.qualifyDName = o.optString(QUALIFYDM, null);
		
		atom.aggBase = o.optString("aggBase", null);
		
		atom.aggFunc = o.optString("aggFunc", null);
		
		JSONArray jvs = null;
		jvs = o.optJSONArray(Atom.REAL);

		if (jvs != null)
		{
			// Elements are copied as they come from opt, so numbers, strings and nested JSON
			// values keep their JSON types.
			atom.realValue = new Object[jvs.length()];
			int len = jvs.length();
			for (int i=0; i<len; i++)
				atom.realValue[i] = jvs.opt(i);
		}

		jvs = o.optJSONArray(Atom.DISP);
		
		if (jvs != null)
		{
			atom.dispValue = new String[jvs.length()];
			int len = jvs.length();
			for (int i=0; i<len; i++)
				atom.dispValue[i] = jvs.optString(i, "");
		}

		t = FieldTypes.getType(o.optString(Atom.FTYPE, "-1"));
		atom.fieldType = t.intType();
		
		// These defaults match the field initializers, so an absent key parses to the same state
		// as a new Atom.
		atom.sqlType = o.optInt(Atom.SQL, Integer.MAX_VALUE);

		atom.scale = o.optInt(Atom.SCALE, -1);

		atom.precision = o.optInt(Atom.PRECISION, -1);
		
		atom.format = o.optString(Atom.FORMAT, null);
		
		atom.inuse = o.optBoolean(Atom.INUSED, false);
		
		atom.summary = o.optBoolean(Atom.SUMMARY, false);
		
		atom.canSum = o.optBoolean(Atom.CANSUM, true);
		
		atom.condRef = o.optString(Atom.CONDREF, null);
		
		atom.uuid = o.optString(Atom.ID, null);
		
		atom.isF = o.optBoolean("isF", false);
	}
	
	/**
	 * Throws JSONException when the text is not a JSON object.
	 */
	public static Atom parse (String json)
		throws JSONException
	{
		return parse (new JSONObject(json));
	}

	/**
	 * JSON key names. Renaming one stops previously serialized atoms from reading back that value.
	 */
	public static final transient String TYPE = "type";
	public static final transient String INAME = "iname";
	public static final transient String DNAME = "dname";
	public static final transient String QUALIFYDM = "qdname";
	public static final transient String MNAME = "mname";
	public static final transient String REAL = "real";
	public static final transient String DISP = "disp";
	public static final transient String FTYPE = "ftype";
	public static final transient String SQL = "sql";
	public static final transient String SCALE = "scale";
	public static final transient String PRECISION = "preci";
	public static final transient String FORMAT = "format";
	public static final transient String INUSED = "inuse";
	public static final transient String SUMMARY = "summary";
	public static final transient String ID = "id";
	public static final transient String CONDREF = "condRef";
	public static final transient String CANSUM = "canSum";
	private static final long serialVersionUID = 5306407899027163876L;
}

/*
 * Wraps a collection of strings and converts it to and from a JSON array. The array constructor
 * and parse copy elements one at a time through addString. The collection constructor keeps the
 * given collection itself, so later changes to that collection show through. addString recreates
 * the list if it is null.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * 简单字符串数组
 * 
 * 
 */
public class StringArray implements JSONObject.JSONObjectable, Serializable 
{
	
	private Collection<String> strings;
	
	public StringArray() {
		super();
		this.strings = new ArrayList<String>();
	}

	/**
	 * @param args String...
	 */
	public StringArray(String[] args) {
		this();
		if (args != null) {
			int len = args.length;
			for (int i=0;i<len;i++) {
				// Null elements are kept, not skipped.
				this.addString(args[i]);
			}
		}
	}
	
	public StringArray(Collection<String> args)
	{
		// This constructor does not call this(), so a null argument leaves strings null until
		// addString creates a new list.
		this.strings = args;
	}

	/**
	 * 获取字符串集合
	 * 
	 * @return the strings
	 */
	public Collection<String> getStringList() {
		return strings;
	}
	
	/**
	 * 添加字符串
	 * 
	 * @param o
	 */
	public void addString(String o)
	{
		if (this.strings == null) this.strings = new ArrayList<String>();
		this.strings.add(o);
	}

	/**
	 * 获取字符串数组
	 * 
	 * @return the strings
	 */
	public String[] getStringArray() {
		// Returns null rather than an empty array when the list is null.
		return this.strings != null ?
				this.strings.toArray(new String[this.strings.size()]) : null;
	}

	@Override
	public String toString() {
		try
		{
			return toJSONObject().toString();
		}
		catch (Exception e)
		{
			return this.getClass().getName() + "@"
						+ Integer.toHexString(hashCode());
		}
	}
	
	@Override
	public JSONArray toJSONObject() throws JSONException 
	{
		// A null list serialises as an empty JSON array, never null.
		return this.strings != null ? 
				JSONArray.listToJSONArray(this.strings) :
				new JSONArray();
	}
	
	/**
	 * <p>parse JSON String to StringArray</p>
	 * 
	 * @param json
	 * @return StringArray
	 * @throws JSONException
	 */
	public static StringArray parse(String json) throws JSONException
	{
		return parse(new JSONArray(json));
	}
	
	/**
	 * <p>parse JSONArray to StringArray</p>
	 * 
	 * @param o JSONArray
	 * @return StringArray
	 */
	public static StringArray parse(JSONArray o)
	{
		StringArray def = null;
		// A null argument returns null rather than an empty StringArray.
		if (o instanceof JSONArray)
		{
			def = new StringArray();
			int len = o.length();
			for (int i=0;i<len;i++)
			{
				// Each element goes through optString with a null default, so an entry optString
				// cannot read is added as null.
				def.addString(o.optString(i, null));
			}
		}
		return def;
	}
	
	private static final long serialVersionUID = -8889687266833773304L;
}

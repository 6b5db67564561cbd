/*
 * Collects KVMapDef entries describing link paths and serializes them as a JSON object whose
 * "linkPath" key holds the entries as an array.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;

/**
 *define link path for link between data sources
 */
public final class LinkPathDef implements ResultObject
{
	/**
	 * Only LINKPATH is used here, as the key written by toJSONObject.
	 */
	public static transient String LINKPATH = "linkPath";
	public static transient String CHANNEL = "channel";
	public static transient String RPTSET = "rptset";
	public static transient String REPORT = "report";

	private Collection<KVMapDef> links = new ArrayList<KVMapDef>();

	/**
	 * Returns the live list, so adding to it directly has the same effect as addLinkPath.
	 */
	public Collection<KVMapDef> getLinkPaths()
	{
		return links;
	}

	public void addLinkPath(KVMapDef link)
	{
		links.add(link);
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
		JSONObject root = new JSONObject();

		root.put(LINKPATH, JSONArray.listToJSONArray(links));

		return root;
	}

	private static final long serialVersionUID = 3429019759617757444L;
}

package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

/**
 * 简单链接定义
 * 
 * 
 *
 */
public final class SimpleLinkDef extends TargetDef implements ResultObject {

	public SimpleLinkDef(int type) {
		super();
		this.type = type;
	}
	
	public int getType() {
		return type;
	}
	
	public final int getChartAxis()
	{
		return this.axisType;
	}
	
	public final void setChartAxis(int axisType)
	{
		this.axisType = axisType;
	}

	/**
	 * 获取目的地链接URL
	 * 
	 * @return the url
	 */
	public String getLinkedURL() {
		return url;
	}

	/**
	 * 设置目的地链接URL
	 * 
	 * @param url the url to set
	 */
	public void setLinkedURL(String url) {
		this.url = url;
	}

	/**
	 * @return the desRptset
	 */
	public String getLinkedReportName() {
		return desRptset;
	}

	/**
	 * @param desRptset the desRptset to set
	 */
	public void setLinkedReportName(String desRptset) {
		this.desRptset = desRptset;
	}
	
	/**
	 * 获取要链接的目录名
	 * 
	 * 
	 * @return String
	 */
	public String getLinkedCatalogName() {
		return desCatalog;
	}

	/**
	 *  设置要链接的目录名
	 * 
	 * @param desCatalog String
	 */
	public void setLinkedCatalogName(String desCatalog) {
		this.desCatalog = desCatalog;
	}

	/**
	 * @return the desRptsheet
	 */
	public String getLinkedSheetName() {
		return desRptsheet;
	}

	/**
	 * @param desRptsheet the desRptsheet to set
	 */
	public void setLinkedSheetName(String desRptsheet) {
		this.desRptsheet = desRptsheet;
	}

	/**
	 * @return the desComp
	 */
	public String getDefaultLinkedComponent() {
		return desComp;
	}

	/**
	 * @param desComp the desComp to set
	 */
	public void setDefaultLinkedComponent(String desComp) {
		this.desComp = desComp;
	}

	/**
	 * 
	 * @return Link ResourceDef
	 */
	public ResourceDef getLinkReportDef() {
		return linkReportDef;
	}

	/**
	 * set Link ResourceDef
	 * 
	 * @param linkReportDef
	 */
	public void setLinkReportDef(ResourceDef linkReportDef) {
		this.linkReportDef = linkReportDef;
	}

	/* (non-Javadoc)
	 * @see com.mirevo.web.ResultObject#getObjectClass()
	 */
	@Override
	public String getObjectClass() {
		return this.getClass().getName();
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
	
	/* (non-Javadoc)
	 * @see com.mirevo.web.ResultObject#toJSONObject()
	 */
	public JSONObject toJSONObject() throws JSONException {
		// Builds on the base-class JSON. A key put here with the same name as a base key replaces
		// it.
		JSONObject root = super.toJSONObject();
			root.put("type", Integer.valueOf(type));
			if (url != null) root.put("url", url);
			// -1 means no axis was set, and the key is then omitted. parse uses the same -1
			// default, so a missing "axis" round-trips.
			if (axisType != -1) root.put("axis", Integer.valueOf(axisType));
		    if(desCatalog != null) root.put("desCatalog", desCatalog);
			if (desRptset != null) root.put("desRptset", desRptset);
			if (desRptsheet != null) root.put("desRptsheet", desRptsheet);
			if (desComp != null) root.put("desComp", desComp);
			// The ResourceDef object itself is stored here, while parse expects "linkrpt" as JSON
			// text.
			if (linkReportDef != null) root.put("linkrpt", linkReportDef);
        return root;
	}
	
	/**
	 * <p>parse JSON String to SimpleLinkDef</p>
	 * 
	 * @param json
	 * @return
	 * @throws JSONException
	 */
	public static SimpleLinkDef parse(String json) throws JSONException
	{
		return parse(new JSONObject(json));
	}
	
	/**
	 * <p>parse JSONObject to SimpleLinkDef</p>
	 * 
	 * @param o JSONObject
	 * @return SimpleLinkDef
	 * @throws JSONException
	 */
	public static SimpleLinkDef parse(JSONObject o) throws JSONException
	{
		SimpleLinkDef def = null;
		// instanceof is false for null, so parse(null) returns null.
		if (o instanceof JSONObject)
		{
			// A missing "type" becomes 0, the same as the field default.
			def = new SimpleLinkDef(o.optInt("type"));
			def.axisType = o.optInt("axis", -1);
			def.url = o.optString("url", null);
			def.desRptset = o.optString("desRptset", null);
			def.desRptsheet = o.optString("desRptsheet", null);
			def.desComp = o.optString("desComp", null);
			def.desCatalog = o.optString("desCatalog", null);
			// linkrpt is parsed only when present. Otherwise linkReportDef stays null and is
			// omitted when serializing.
			String linkrpt = o.optString("linkrpt", null);
			if (linkrpt != null) def.linkReportDef = ResourceDef.parse(linkrpt);
			// Base-class fields are read into the same instance after this class's own fields.
			TargetDef.parse(o, def);
		}
		return def;
	}

	/**
	 * axisType starts at -1, the no-axis marker used by both serializing and parsing.
	 */
	private int type = 0, axisType = -1;
	private String url, desRptset, desRptsheet, desComp, desCatalog;
	private ResourceDef linkReportDef;
	
	private static final long serialVersionUID = -5445537533631947209L;
}

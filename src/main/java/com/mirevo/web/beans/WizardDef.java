/*
 * Holds the definition of a report wizard: optional page, doctag and tabular sections, an ordered
 * list of table, crosstab or chart components, a selected component index, a style name and a map
 * of named integer references. toJSONObject writes each part under its own key and parse reads the
 * same keys back. A null component is written as an object whose clazz is "None" and comes back as
 * a null entry, because that text matches none of the known component names.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class WizardDef implements ResultObject {
	
	private PageDef page;
	private DoctagDef doctag;
	private TabularDef tabular;
	private List<ComponentDef> comps;
	/**
	 * Starts at -1 until set; parse replaces it with whatever optInt yields for the compIndex key.
	 */
	private int compIndex = -1;
	private String style;
	/**
	 * Filled only by parse and written only by toJSONObject under "refs"; there is no accessor for
	 * it.
	 */
	private HashMap<String, Integer> dynamicRefs;
	
	private static final long serialVersionUID = -5518347879039559500L;
	
	public WizardDef()
	{
		this.comps = new ArrayList<>();
		this.dynamicRefs = new HashMap<>();
	}
	
	public PageDef getPageDef()
	{
		return this.page;
	}
	
	public void setPageDef(PageDef page)
	{
		this.page = page;
	}
	
	public DoctagDef getDoctagDef()
	{
		return this.doctag;
	}
	
	public void setDoctagDef(DoctagDef doctag)
	{
		this.doctag = doctag;
	}
	
	public TabularDef getTabularDef()
	{
		return this.tabular;
	}
	
	public void setTabularDef(TabularDef tabular)
	{
		this.tabular = tabular;
	}

	/**
	 * Returns the list object itself, so changes made through it show up in later JSON output.
	 */
	public List<ComponentDef> getComponents()
	{
		return this.comps;
	}

	public void addComponentDef(ComponentDef def)
	{
		this.comps.add(def);
	}

	public int getComponentIndex()
	{
		return this.compIndex;
	}

	public void setComponentIndex(int compIndex)
	{
		this.compIndex = compIndex;
	}

	public String getReportStyle()
	{
		return this.style;
	}
	
	public void setReportStyle(String style)
	{
		this.style = style;
	}
	
	public String toString() 
	{
		try 
		{
			return this.toJSONObject().toString();
		} 
		catch (Exception e) 
		{
			// When serialization throws, the text falls back to the same class name, at sign and
			// hexadecimal hash form that Object.toString produces.
			String s = new StringBuilder(String.valueOf(getClass().getName())).append("@")
					.append(Integer.toHexString(hashCode())).toString();
			return s;
		}
	}

	public JSONObject toJSONObject() throws JSONException
	{
		JSONObject jwiz = new JSONObject();
		if (this.page != null)
		{
			jwiz.put("page", this.page.toJSONObject());
		}

		if (this.doctag != null)
		{
			jwiz.put("doctag", this.doctag.toJSONObject());
		}
		
		if (this.tabular != null)
		{
			jwiz.put("tabular", this.tabular.toJSONObject());
		}
		
		JSONArray jcomps = new JSONArray();
		for (ComponentDef def : comps)
		{
			// A null slot is kept as a placeholder object so the array still has one entry per
			// list element.
			if (def == null)
			{
				JSONObject jnull = new JSONObject();
				jnull.put("clazz", "None");
				jcomps.put(jnull);
			}
			else
			{
				jcomps.put(def.toJSONObject());
			}
		}
		jwiz.put("comps", jcomps);
		
		jwiz.put("compIndex", compIndex);
		
		if (this.style != null)
		{
			jwiz.put("style", this.style);
		}
		
		// Always true here, since the constructor creates the map and nothing sets it to null.
		if (this.dynamicRefs != null)
		{
			JSONObject jrefs = new JSONObject();
			Iterator<String> keys = this.dynamicRefs.keySet().iterator();
			while (keys.hasNext())
			{
				String key = keys.next();
				int val = this.dynamicRefs.get(key);
				jrefs.put(key, val);
			}
			
			jwiz.put("refs", jrefs);
		}
		
		return jwiz;
	}
	
	public static WizardDef parse(String json) throws JSONException
	{
		JSONObject jwiz = new JSONObject(json);
		return WizardDef.parse(jwiz);
	}
	
	public static WizardDef parse(JSONObject jwiz) throws JSONException
	{
		
		WizardDef def = null;
		// The instanceof test is false for null, so parse(null) returns null rather than an empty
		// definition.
		if (jwiz instanceof JSONObject)
		{
			def = new WizardDef();
			
			JSONObject jpage = jwiz.optJSONObject("page");
			def.setPageDef(PageDef.parse(jpage));
			
			JSONObject jdoc = jwiz.optJSONObject("doctag");
			def.setDoctagDef(DoctagDef.parse(jdoc));
			
			JSONObject jtbu = jwiz.optJSONObject("tabular");
			def.setTabularDef(TabularDef.parse(jtbu));
			
			JSONArray jcomps = jwiz.optJSONArray("comps");
			if (jcomps != null)
			{
				ComponentDef comp = null;
				int len = jcomps.length();
				for (int i = 0; i < len; ++i)
				{
					JSONObject jcomp = jcomps.optJSONObject(i);
					// Entries without a clazz key add nothing, so the components after them move
					// up one position.
					String clazz = jcomp.optString("clazz", null);
					if (clazz != null)
					{
						// Matching is by substring in this order, so a full class name containing
						// TableDef is enough. Any other clazz, including "None", adds a null
						// placeholder.
						if (clazz.indexOf("TableDef") != -1)
						{
							comp = TableDef.parse(jcomp);
							def.addComponentDef(comp);
						}
						else if (clazz.indexOf("CrosstabDef") != -1)
						{
							comp = CrosstabDef.parse(jcomp);
							def.addComponentDef(comp);
						}
						else if (clazz.indexOf("ChartDef") != -1)
						{
							comp = ChartDef.parse(jcomp);
							def.addComponentDef(comp);
						}
						else
						{
							def.addComponentDef(null);
						}
					}
				}
			}
			
			int cidx = jwiz.optInt("compIndex");
			def.setComponentIndex(cidx);
			
			String style = jwiz.optString("style", null);
			def.setReportStyle(style);
			
			JSONObject jrefs = jwiz.optJSONObject("refs");
			if (jrefs != null)
			{
				Iterator<?> keys = jrefs.keys();
				while (keys.hasNext())
				{
					String key = (String)keys.next();
					int value = jrefs.optInt(key);
					def.dynamicRefs.put(key, value);
				}
			}
		}
		
		return def;
	}

	public String getObjectClass() 
	{
		return this.getClass().getName();
	}

}

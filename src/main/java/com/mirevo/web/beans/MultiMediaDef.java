package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Defined multi media.
 */
public class MultiMediaDef implements ResultObject
{
	/**
	 * The constructor always overwrites this initial value.
	 */
	private int type = MultiMediaTypes.FLASH.intType();
	private String fileName;
	private String pluginPage;
	private Map<String, Property> attrs;

	private int width;
	private int height;

	public MultiMediaDef(int type)
	{
		this.type = type;
		attrs = new HashMap<String, Property>();
	}

	public Map<String, Property> getAttributes()
	{
		return attrs;
	}

	/**
	 * Empties the current map before replacing it with a different map, so a map earlier returned
	 * by getAttributes is then left empty.
	 */
	public void setAttributes(Map<String, Property> attrs)
	{
		if (this.attrs != attrs)
			this.attrs.clear();
		this.attrs = null;
		this.attrs = attrs;
	}

	public void put(String key, Property value)
	{
		attrs.put(key, value);
	}

	public Property get(String key)
	{
		return attrs.get(key);
	}

	public boolean containsKey(String key)
	{
		return attrs.containsKey(key);
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public String getFileName()
	{
		return fileName;
	}

	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}

	public String getPluginPage()
	{
		return pluginPage;
	}

	public void setPluginPage(String pluginPage)
	{
		this.pluginPage = pluginPage;
	}

	public int getWidth()
	{
		return width;
	}

	public void setWidth(int width)
	{
		this.width = width;
	}

	public int getHeight()
	{
		return height;
	}

	public void setHeight(int height)
	{
		this.height = height;
	}

	public String toString()
	{
		try
		{
			return toJSONObject().toString();
		}
		catch (Exception ex)
		{
			return getClass().getName() + "@" + Integer.toHexString(hashCode());
		}
	}

	public JSONObject toJSONObject() throws JSONException
	{
		JSONObject root = new JSONObject();

		root.put("type", Integer.valueOf(type));
		root.put("fileName", fileName);
		root.put("pluginPage", pluginPage);

		// Only each Property's value is written; the width and height fields are not serialized.
		if (attrs != null)
		{
			JSONObject v = new JSONObject();
			Iterator<String> it = attrs.keySet().iterator();
			while (it.hasNext())
			{
				String key = it.next();
				Property p = attrs.get(key);
				v.put(key, p.getValue());
			}
			root.put("attrs", v);
		}
		return root;
	}

	public static MultiMediaDef parse(String json) throws JSONException
	{
		return parse(new JSONObject(json));
	}

	public static MultiMediaDef parse(JSONObject o)
	{
		MultiMediaDef def = null;
		if (o instanceof JSONObject)
		{
			// The type may be stored as a number or a name. A missing or unregistered type
			// resolves to UNKNOWN, whose default map is empty, so no attrs are read.
			MultiMediaTypes.Type known = MultiMediaTypes.getType(o.optString("type", "UNKNOWN"));
			def = new MultiMediaDef((known == null ? MultiMediaTypes.UNKNOWN : known).intType());

			def.fileName = o.optString("fileName", null);
			def.pluginPage = o.optString("pluginPage", null);

			// The type.
			MultiMediaTypes.Type T = MultiMediaTypes.getType(def.type);
			// Map property name ---> Property
			Map<String, Property> map = T.getDefaultAttributes();
			// property name,value
			JSONObject jmap = o.optJSONObject("attrs");
			if (jmap != null && map != null)
			{
				Iterator<String> it = jmap.keys();
				while (it.hasNext())
				{
					String key = it.next();
					// Keys the type has no default for are dropped.
					PropertyImpl p = (PropertyImpl) map.get(key);
					if (p == null)
						continue;

					// getDefaultAttributes copies only the map, so the Property objects are shared
					// with the type. Cloning keeps setValue from changing the type's defaults.
					p = (PropertyImpl) p.cloneIt();

					Object value = jmap.opt(key);
					p.setValue(value);
					def.put(key, p);
				}
			}

			/*
			 * there are standard settings.
			 */
			if (!def.containsKey("width") && map.get("width") != null)
				def.put("width", (PropertyImpl) ((PropertyImpl) map.get("width")).cloneIt());
			// These run after the attrs loop and only fill width and height with copies of the
			// type's default Property objects when no value was read from JSON.
			if (!def.containsKey("height") && map.get("height") != null)
				def.put("height", (PropertyImpl) ((PropertyImpl) map.get("height")).cloneIt());
		}
		return def;
	}

	public String getObjectClass()
	{
		return getClass().getName();
	}

	private static final long serialVersionUID = 2267694216266349459L;
}

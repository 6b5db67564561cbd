/*
 * Registers the known media types and supplies each one with default attribute properties. At
 * class load, the static block reflects over the public Type constants and indexes each by number
 * and by name. For every type except UNKNOWN it also appends the type to the formats list and
 * loads its defaults from a resource named after it. Lookups by number or name then go through the
 * two maps.
 */
package com.mirevo.web.beans;

import com.mirevo.web.Types;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Defined multi media types.
 */
public class MultiMediaTypes
{
	public interface Type extends Types.Type {
		/**
		 * Get default attributes.
		 */
		Map<String, Property> getDefaultAttributes();

		/**
		 * Set default attributes.
		 */
		void setDefaultAttributes(Map<String, Property> attrs);

		/**
		 * To a default json object.
		 */
		JSONObject toDefaultJSONObject();
	}

	public static final Type UNKNOWN = new T(-1, "UNKNOWN");
	public static final Type FLASH = new T(0, "flash");
	public static final Type REAL = new T(1, "real");
	public static final Type MEDIA = new T(2, "media");

	public static final class T extends Types.T implements Type
	{
		/**
		 * Starts empty, which is what UNKNOWN keeps, since the static block gives it no defaults.
		 */
		Map<String, Property> attrs = new HashMap<String, Property>();
		JSONObject json;

		public T(int intType, String strType)
		{
			super(intType, strType);
		}

		/**
		 * Keeps the given map itself and caches its JSON form at once, so later edits to that map
		 * don't show in toDefaultJSONObject.
		 */
		public void setDefaultAttributes(Map<String, Property> attrs)
		{
			this.attrs = attrs;
			this.json = toJSONObject0(attrs);
		}

		public Map<String, Property> getDefaultAttributes()
		{
			// A shallow copy: callers can add or remove keys freely, but the Property objects are
			// shared with the type.
			return new HashMap<String, Property>(attrs);
		}

		public String toString()
		{
			return toDefaultJSONObject().toString();
		}

		public JSONObject toDefaultJSONObject()
		{
			return json;
		}

		/**
		 * Puts each property's value under its key. A put that throws is printed, and that key is
		 * left out.
		 */
		private JSONObject toJSONObject0(Map<String, Property> attrs)
		{
			JSONObject root = new JSONObject();
			Iterator<String> it = attrs.keySet().iterator();
			while (it.hasNext())
			{
				String key = it.next();
				Property p = attrs.get(key);
				try
				{
					root.put(key, p.getValue());
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			return root;
		}

		private static final long serialVersionUID = 2344759655122461663L;
	}

	/**
	 * Get type.
	 */
	public static Type getType(int intType)
	{
		return intKeys.get(intType);
	}

	/**
	 * Get type, by number or by name.
	 */
	public static Type getType(String strType)
	{
		try
		{
			// Numbers are tried first, so "1" finds REAL. For "real", parseInt fails, the
			// exception is swallowed and the name map answers. An unmatched string gives null.
			return intKeys.get(Integer.parseInt(strType));
		}
		catch (Exception ex)
		{}
		return strKeys.get(strType);
	}

	/**
	 * Get all types.
	 */
	public static List<Type> getAllFormats()
	{
		return formats;
	}

	/**
	 * Static initializers run in textual order, so these maps exist after the constants above are
	 * built and before the static block below runs.
	 */
	private static HashMap<Integer, Type> intKeys = new HashMap<Integer, Type>();
	private static HashMap<String, Type> strKeys = new HashMap<String, Type>();
	private static List<Type> formats = new ArrayList<Type>(7);

	/*
	 * init
	 */
	static
	{
		java.lang.reflect.Field[] fields = MultiMediaTypes.class.getFields();
		for (java.lang.reflect.Field field : fields)
		{
			try
			{
				Type t = (Type) field.get(null);

				intKeys.put(t.intType(), t);
				strKeys.put(t.strType(), t);

				if (t.intType() != -1)
				{
					// Inserts at the type's own number, which needs every lower index filled
					// first.
					formats.add(t.intType(), t);

					// For FLASH this reads "mm.flash.properties".
					Map<String, Property> map = loadPropertyKeys("mm." + t.strType() + ".properties");
					t.setDefaultAttributes(map);
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	/*
	 * Loads properties from a resource, one JSON object per line;
	 * lines starting with '*' or '#' and blank lines are skipped.
	 */
	private static Map<String, Property> loadPropertyKeys(String file)
	{
		Map<String, Property> pkeys = new HashMap<String, Property>();
		InputStream ins = null;
		BufferedReader rd = null;

		try
		{
			ins = Tools.getResourceAsStream(file);
			rd = new BufferedReader(new InputStreamReader(ins));

			String item = null;
			while ((item = rd.readLine()) != null)
			{
				item = item.trim();
				if (item.startsWith("*") ||
						item.startsWith("#") ||
						item.trim().length() == 0)
					continue;

				JSONObject o = null;
				try
				{
					o = new JSONObject(item);
				}
				catch (Exception ex)
				{
					continue;
				}

				// A later line with the same property name replaces the earlier one. Lines that
				// aren't valid JSON were already skipped above.
				Property prop = PropertyImpl.parse(o);
				pkeys.put(prop.getName(), prop);
			}
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			if (ins != null)
			{
				try
				{
					ins.close();
					if (rd != null)
						rd.close();
				}
				catch (IOException e)
				{
				}
			}
		}

		return pkeys;
	}
}

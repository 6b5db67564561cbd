/*
 * Registers the export formats and their default settings. A static initializer walks the public
 * Type constants by reflection and indexes each one by number and by name. It lists every format
 * except UNKNOWN in formats at its number, and gives each listed type the properties read from
 * export.<name>.properties. Lookups then go through getType, and each T caches its JSON form
 * whenever its defaults are set.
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
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class FormatTypes {
	/**
	 * Reads one JSON object per line and skips blank lines and lines starting with * or #. Lines
	 * that fail to parse are ignored, and a later line with the same property name replaces an
	 * earlier one. On an IOException it prints the stack trace and returns the entries read so
	 * far.
	 */
	private static Map<String, Property> loadPropertyKeys(String file) {
		Map<String, Property> pkeys = new HashMap<String, Property>();
		InputStream ins = null;
		BufferedReader rd = null;
		try {
			ins = Tools.getResourceAsStream(file);
			rd = new BufferedReader(new InputStreamReader(ins));
			for (String item; (item = rd.readLine()) != null;) {
				item = item.trim();
				if (item.startsWith("*") || item.startsWith("#") || item.trim().length() == 0) {
					continue;
				}
				JSONObject o = null;
				try {
					o = new JSONObject(item);
				} catch (Exception e) {
					continue;
				}
				Property prop = PropertyImpl.parse(o);
				pkeys.put(prop.getName(), prop);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (ins != null) {
				try {
					ins.close();
					if (rd != null) {
						rd.close();
					}
				} catch (IOException e) {
				}
			}
		}
		return pkeys;
	}

	public interface Type extends com.mirevo.web.Types.Type, JSONObject.JSONObjectable {

		public Map<String, Property> getDefaultAttributes();

		public void setDefaultAttributes(Map<String, Property> attrs);
	}

	public final static class T extends com.mirevo.web.Types.T implements Type {
		public T(int intType, String strType) {
			super(intType, strType);
		}

		Map<String, Property> attrs = new HashMap<String, Property>();
		JSONObject json;

		@Override
		public void setDefaultAttributes(Map<String, Property> attrs) {
			this.attrs = attrs;
			// The JSON form is cached here, so toJSONObject returns null until defaults have been
			// set, as happens for UNKNOWN.
			this.json = toJSONObject0(attrs);
		}

		@Override
		public Map<String, Property> getDefaultAttributes() {
			// Returns a copy of the map, so callers can add or remove entries without changing the
			// stored defaults; the Property objects themselves are shared.
			return new HashMap<String, Property>(attrs);
		}

		@Override
		public Object toJSONObject() throws JSONException {
			return json;
		}

		public String toString() {
			return json != null ? json.toString() : toJSONObject0(attrs).toString();
		}

		private JSONObject toJSONObject0(Map<String, Property> attrs) {
			JSONObject root = new JSONObject();
			root.put("intType", intType());
			root.put("strType", strType());
			// Attributes are written after intType and strType, so an attribute with either of
			// those names would replace it. A value that fails to serialise is printed and
			// skipped.
			for (Iterator<String> it = attrs.keySet().iterator(); it.hasNext();) {
				String key = it.next();
				Property p = attrs.get(key);
				try {
					root.put(key, p.getValue());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return root;
		}

		private static final long serialVersionUID = 2344759655122461663L;
	}

	public static Type getType(int intType) {
		return intKeys.get(intType);
	}

	public static Type getType(String strType) {
		try {
			// Numeric strings are looked up by number and anything else by exact name: "2" and
			// "excel" both give EXCEL, while "EXCEL" gives null.
			return intKeys.get(Integer.parseInt(strType));
		} catch (Exception e) {
			return strKeys.get(strType);
		}
	}

	public static final Type UNKNOWN = new T(-1, "UNKNOWN");
	public static final Type PDF = new T(0, "pdf");
	public static final Type HTML = new T(1, "html");
	public static final Type EXCEL = new T(2, "excel");
	public static final Type TEXT = new T(3, "text");
	public static final Type RTF = new T(4, "rtf");
	public static final Type XML = new T(5, "xml");
	public static final Type PS = new T(6, "ps");
	public static final Type RSD = new T(7, "rsd");
	public static final Type PRINT = new T(8, "print");

	/**
	 * These maps must be declared before the static block, because static initialisers run in
	 * textual order and the block fills them.
	 */
	private static HashMap<Integer, Type> intKeys = new HashMap<Integer, Type>();
	private static HashMap<String, Type> strKeys = new HashMap<String, Type>();
	private static List<Type> formats = new ArrayList<Type>(7);

	static {
		Field[] fields = FormatTypes.class.getFields();
		for (Field field : fields) {
			try {
				Type t = (Type) field.get(null);
				intKeys.put(t.intType(), t);
				strKeys.put(t.strType(), t);
				if (t.intType() != -1) {
					// Inserts at position intType; List.add with an index requires that index to
					// be at most the current size, and any exception is caught per field.
					formats.add(t.intType(), t);
				}
				// 加载默认设置
				if (t.intType() != -1) {// 非UNKNOWN
					Map<String, Property> map = loadPropertyKeys("export." + t.strType() + ".properties");
					t.setDefaultAttributes(map);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static List<Type> getAllFormats() {
		return formats;
	}

	/**
	 * Calling getAllFormats forces class initialisation, which runs the loading in the static
	 * block.
	 */
	public static void main(String args[]) {
		getAllFormats();
	}
}

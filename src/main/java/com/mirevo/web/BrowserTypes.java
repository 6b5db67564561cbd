/*
 * Registry of browser types that builds its lookup tables by reflection over its own public
 * constants, so a constant declared here becomes resolvable by code and by name.
 */
package com.mirevo.web;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class BrowserTypes extends Types {
	public static final Type UNKNOWN = new T(-1, "UNKNOWN");
	public static final Type IE 	 = new T(0, "IE");
	public static final Type FIREFOX = new T(1, "Firefox");
	public static final Type SAFARI	 = new T(2, "Safari");
	public static final Type CHROME	 = new T(3, "Chrome");
	
	public static Type getType (int intType) {
		return intKeys.get(intType);
	}
	
	/**
	 * A numeric string such as "2" resolves by code to SAFARI; anything that fails to parse, such
	 * as "Chrome", is looked up by exact name instead.
	 */
	public static Type getType (String strType) {
		try {
			return intKeys.get(Integer.parseInt(strType));
		}catch(Exception e) {
			return strKeys.get(strType);
		}
	}
	
	public static List<Type> getAllBrowserTypes() {
		return types;
	}

	private static HashMap<Integer, Type> 	intKeys = new HashMap<Integer, Type>();
	private static HashMap<String, Type> 	strKeys = new HashMap<String, Type>();
	private static List<Type> types = new ArrayList<Type>(7);
	
	static {
		Type t;
		Field[] fields = BrowserTypes.class.getFields();
		for(Field field : fields) {
			try {
				t = (Type)field.get(null);
				intKeys.put(t.intType(), t);
				strKeys.put(t.strType(), t);
				// UNKNOWN stays findable by code and name but is kept out of the list; every other
				// type is inserted at the index equal to its code.
				if(t.intType() == -1)
					continue;
				types.add(t.intType(), t);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private static final long serialVersionUID = -5060542452804216172L;

}

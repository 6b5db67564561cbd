/*
 * Registry of field type constants, each with an int code and a string name, looked up by either
 * key.
 */
package com.mirevo.web.beans;

import com.mirevo.web.Types;

import java.lang.reflect.Field;
import java.util.HashMap;

public final class FieldTypes extends Types {

	public static FieldTypes.Type getType(int intType) {
		return (FieldTypes.Type) intKeys.get(Integer.valueOf(intType));
	}

	public static FieldTypes.Type getType(String strType) {
		try {
			// A numeric string such as "10" resolves by int code to DBFIELD; a name like "text"
			// fails parseInt and falls through to the name map. Unknown keys give null.
			return (FieldTypes.Type) intKeys.get(Integer.valueOf(Integer.parseInt(strType)));
		} catch (Exception e) {
		}
		return (FieldTypes.Type) strKeys.get(strType);
	}

	public static final Type UNKNOWN = new T(-1, "UNKNOWN");
	public static final Type DBFIELD = new T(10, "dbfield");
	public static final Type TEXTFIELD = new T(9, "text");
	public static final Type SYSTEMFIELD = new T(37, "special");
	public static final Type PARAMETERFIELD = new T(45, "parameter");
	public static final Type MAPDBFIELD = new T(60, "mapdbfield");
	public static final Type MAPTEXTFIELD = new T(59, "maptextfield");
	public static final Type MAPADDTEXTFIELD = new T(323, "mapaddtext");
	public static final Type COMPONENTTITLE = new T(340, "comptitle");

	/**
	 * These maps are declared before the static block, which runs after them in textual order, so
	 * they exist when it fills them.
	 */
	private static HashMap<Integer, Type> intKeys = new HashMap<Integer, Type>();
	private static HashMap<String, Type> strKeys = new HashMap<String, Type>();

	private static final long serialVersionUID = -6237554256768734490L;

	static {
		// Register every public type constant by its int and string keys.
		Field[] fields = FieldTypes.class.getFields();
		// An int code or name already in use would replace the earlier entry in its map.
		for (Field field : fields) {
			try {
				FieldTypes.Type t = (FieldTypes.Type) field.get(null);
				intKeys.put(Integer.valueOf(t.intType()), t);
				strKeys.put(t.strType(), t);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

/*
 * Defines the fixed set of resource type constants, each pairing an integer code with a short
 * string key, and lets callers look one up by either form. A static initializer walks the class's
 * public fields by reflection and files every Type it finds into two maps, one keyed by code and
 * one by string key, which both getType overloads read. Static initialization runs in textual
 * order, so the constants and the two maps must stay declared above the static block.
 */
package com.mirevo.web.beans;

import com.mirevo.web.Types;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * 资源类型
 * 
 */
public final class ResourceTypes extends Types {

	/**
	 * Every code and every string key here must be unique, since a duplicate would overwrite the
	 * earlier entry in the lookup maps.
	 */
	public static final Type UNKNOWN 		= new T(-1, "UNKNOWN");
	public static final Type CONSTANT 		= new T(1, "constant");
	public static final Type SPECIAL 		= new T(2, "special");
	public static final Type REFERENCE 		= new T(3, "reference");
	public static final Type PARAMETER 		= new T(4, "parameter");
	public static final Type FORMULA 		= new T(5, "formula");
	public static final Type GROUP 			= new T(6, "group");
	public static final Type AGGREGATION 	= new T(7, "agg");
	public static final Type DETAIL 		= new T(8, "detail");
	public static final Type DATASOURCE 	= new T(9, "ds");
	public static final Type QUERY 			= new T(10, "query");
	public static final Type BUSINESS 		= new T(11, "bv");
	public static final Type CATEGORY 		= new T(12, "category");
	public static final Type FORMULASET 	= new T(13, "formulaset");
	public static final Type AGGREGASET 	= new T(14, "aggregaset");
	public static final Type PARAMETERS		= new T(15, "parameters");
	public static final Type DYNAMIC 		= new T(16, "dynamic");
	public static final Type ADDFORMULA 	= new T(17, "addformula");
	public static final Type ADDAGGREGA 	= new T(18, "addaggrega");
	public static final Type CATALOG 		= new T(19, "catalog");
	public static final Type RPTSET 		= new T(20, "pagereport");
	public static final Type RESULT 		= new T(21, "result");
	public static final Type FOLDER 		= new T(22, "folder");
	public static final Type FILE 			= new T(23, "file");
	public static final Type LABEL 			= new T(24, "lable");
	public static final Type IMAGE 			= new T(25, "image");
	public static final Type TITLE 			= new T(26, "title");
	public static final Type WEBRPT 		= new T(27, "webreport");
	public static final Type AVG 			= new T(28, "avg");
	public static final Type CTCOL 			= new T(29, "ctcol");
	public static final Type CTROW 			= new T(30, "ctrow");
	public static final Type SERIES 		= new T(31, "series");
	public static final Type OTHERS 		= new T(32, "others");
	public static final Type REPORT 		= new T(33, "report");
	public static final Type COMPONENT 		= new T(34, "component");
	
	public static final Type DASHBOARD 	= new T(40, "dashboard");
	public static final Type NEWDASHBD 	= new T(41, "newdashdb");
	public static final Type URLDASHBD 	= new T(42, "urldashdb");
	public static final Type MONITORDSH = new T(43, "monitor");
	
	public static final Type RES_GADGET = new T(50, "resgadget");
	
	public static final Type DEF_GADGET = new T(60, "defgadget");

	public static final Type SLIDER		= new T(61, "slider");

	public static final Type	FILTERCTRL	= new T(62, "filterctrl");

	public static final Type	URLFRAME	= new T(63, "urlframe");
	
	public static final Type HTML = new T(64, "html");
	
	public static final Type USR_GADGET = new T(70, "usrgadget");
	
	public static final Type CHART		= new T(100, "chart");
	public static final Type	TABLE	= new T(101, "table");
	public static final Type	CROSSTAB = new T(102, "crosstab");
	public static final Type 	GOOGLEMAP		= new T(103, "googlemap");

	public static Type getType(int intType)
	{
		// The code is autoboxed for the lookup, and a code with no constant returns null rather
		// than UNKNOWN.
		return intKeys.get(intType);
	}

	public static Type getType(String strType)
	{
		try 
		{
			// A numeric string such as "5" is looked up by code and yields FORMULA, while a
			// numeric string with no matching code returns null without trying the string map.
			return intKeys.get(Integer.parseInt(strType));
		}
		catch (Exception e) 
		{
			// Any parse failure, including a null argument, falls through to the string-key
			// lookup, so "formula" yields FORMULA and an unknown key yields null.
			return strKeys.get(strType);
		}
	}
	
	/**
	 * Filled once by the static block below, which is why it must be declared before that block.
	 */
	private static HashMap<Integer, Type> intKeys = new HashMap<Integer, Type>();
	private static HashMap<String, Type> strKeys = new HashMap<String, Type>();
	
	static 
	{
		// getFields returns only public fields, so the private serialVersionUID is skipped, and
		// because the constants are static, field.get can take null.
		Field[] fields = ResourceTypes.class.getFields();
		for (Field field:fields)
		{
			try 
			{
				Type t = (Type) field.get(null);
				intKeys.put(t.intType(), t);
				strKeys.put(t.strType(), t);
			} 
			catch (Exception e) 
			{
				// A field that is not a Type, or is still null, ends up here, and the loop goes on
				// with the remaining fields.
				e.printStackTrace();
			}
		}
	}

	private static final long serialVersionUID = 1556851497088534685L;
}

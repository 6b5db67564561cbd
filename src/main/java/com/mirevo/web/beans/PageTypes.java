/*
 * Builds, once at class load, the list of paper types known to Unit. Each entry is a T holding the
 * paper's index, name and size in inches rounded to two decimals. The same objects are reachable
 * through the list, by index and by name, and round is also used by PageDef.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.Types;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import guitools.toolkit.Unit;

import java.awt.Dimension;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 纸张类型封装
 */
public final class PageTypes {
	/**
	 * 纸张类型
	 */
	public static interface Type extends Types.Type, ResultObject {
		public double width();
		void width(double width);
		public double height();
		void height(double height);
	}
	
	/**
	 * Paper type value. width and height are package-visible so the static block can fill them
	 * directly, and toJSONObject writes the name as "type" along with the two sizes.
	 */
	public static final class T extends Types.T implements Type {
		
		public T(int intType, String strType) {
			
			super(intType, strType);
		}
		double width = 0.0;
		double height = 0.0;
		
		private static final long serialVersionUID = 7619437028365007655L;
		@Override
		public double height() {
			return height;
		}
		@Override
		public void height(double height) {
			this.height = height;
		}
		@Override
		public double width() {
			return width;
		}
		@Override
		public void width(double width) {
			this.width = width;
		}
		@Override
		public String toString() {
			try {
				return toJSONObject().toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Reached only when building the JSON throws, after the stack trace is printed.
			return super.toString();
		}
		public JSONObject toJSONObject() throws JSONException {
			JSONObject root = new JSONObject();
			root.put("type", strType());
			root.put("width", width);
			root.put("height", height);
			return root;
		}
		public String getObjectClass() {
			return getClass().getName();
		}
	}
	public static final String[] ORIENTNAMES={"Portrait", "Landscape"};	

	
	private static List<Type> printPages = new ArrayList<Type>();
	private static Map<Integer, Type> intPrintMap = new HashMap<Integer, Type>();
	private static Map<String, Type> strPrintMap = new HashMap<String, Type>();
	static{		
		String[] ppages = Unit.getPaperNames();
		int len = ppages.length;
		for(int i=0; i<len; i++){
			T t = new T(i, ppages[i]);
			// The loop index serves as the paper's int type; when Unit gives no size, the A4 size
			// in inches is used instead.
			Dimension d = Unit.getUnitPaperSize(i, 0);
			if(d != null){
				t.width = round(Unit.convertUnitToInch(d.width), 2);
				t.height = round(Unit.convertUnitToInch(d.height) , 2);
			}else{
				t.width = 8.27;
				t.height = 11.69;
			}
			printPages.add(t);
			intPrintMap.put(t.intType(), t);
			// A repeated name overwrites the earlier entry in this map, while the list and the
			// index map keep both.
			strPrintMap.put(t.strType(), t);
		}
	}
	/**
	 * All print page types
	 * 得到打印纸张大小
	 */
	public static List<Type> getAllPrintPageTypes(){
		// Returns the shared list itself, not a copy.
		return printPages;
	}
	
	/**
	 * 得到指定的纸张大小
	 * @param pageType 纸张类型
	 * @return
	 */
	public static Type getPrintPageType(int pageType){
		return intPrintMap.get(pageType);
	}
	
	/**
	 * 得到指定的纸张大小
	 * @param pageType 纸张类型
	 * @return
	 */
	public static Type getPrintPageType(String pageType){
		return strPrintMap.get(pageType);
	}
	public static double round(double value, int scale){
		// BigDecimal.valueOf(double) uses the decimal form of the value, so round(1.005, 2) gives
		// 1.01.
		BigDecimal b = BigDecimal.valueOf(value);
		// HALF_UP rounds ties away from zero: 2.345 gives 2.35 and -2.345 gives -2.35.
		return b.setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}

/*
 * Keeps one static table from SQL-style operator symbols to upper-case names and looks it up both
 * ways. getNameByOp reads the table by symbol, getOpByName scans it for a matching name, and
 * toJSONString lists every pair for a client.
 */
package com.mirevo.web.beans;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 操作符匹配加载
 */
public class OperatorMapper {
	private static Map<String, String> opsmap = new HashMap<String, String>();
	static {
		
		opsmap.put("=", "EQUALS");
		opsmap.put(">", "MORE THAN");
		opsmap.put(">=", "MORE THAN EQUALS");
		opsmap.put("<","LESS THAN");
		opsmap.put("<=","LESS THAN EQUALS");
		opsmap.put("<>","NOT EQUALS");
		opsmap.put("IN", "IN");
		opsmap.put("NOT IN","NOT IN");
		opsmap.put("LIKE", "LIKE");
		opsmap.put("NOT LIKE", "NOT LIKE");
		opsmap.put("BETWEEN", "BETWEEN");
		opsmap.put("NOT BETWEEN", "NOT BETWEEN");
		opsmap.put("ISNULL", "ISNULL");
		opsmap.put("NOT ISNULL", "NOT ISNULL");
	}

	/**
	 * 通过名字获取操作符号
	 * @param name
	 * @return
	 */
	public static String getOpByName(String name) {
		// containsValue compares exactly, so a name that differs only in case, such as "equals",
		// is returned unchanged before the case-insensitive scan runs.
		if (!opsmap.containsValue(name)) {
			return name;
		}
		Iterator<String> it = opsmap.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			String value = opsmap.get(key);
			if (name.equalsIgnoreCase(value)) {
				return key;
			}
		}
		return name;
	}

	/**
	 * 通过操作符号获取名字
	 * @param op
	 * @return
	 */
	public static String getNameByOp(String op) {
		return opsmap.get(op);
	}

	/**
	 * 输出为json对象
	 * 
	 * @return
	 */
	public static String toJSONString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("[");
		Iterator<String> it = opsmap.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			String value = opsmap.get(key);
			// Pairs are written as object literals with unquoted keys and single-quoted strings,
			// in the map's iteration order.
			buffer.append("{display:'").append(key).append("', real:'")
					.append(value).append("'},\n");
		}
		// The empty object follows the comma after the last pair, so no element ends in a bare
		// comma.
		buffer.append("{}");
		buffer.append("]");
		return buffer.toString();
	}
}

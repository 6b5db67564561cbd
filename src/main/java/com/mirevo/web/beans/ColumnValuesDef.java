/*
 * Describes a request for the values of one column within a named component, with position, count,
 * SQL and value type codes, a format, and top or bottom N limits. It extends DCScope, so parse
 * first lets DCScope.parse fill the inherited state. toJSONObject likewise starts from the
 * parent's JSON before adding its own keys. The four static Types.T constants each pair a code
 * with a name.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.Types;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public class ColumnValuesDef extends DCScope implements ResultObject {
	
	public static final transient Types.Type ORIGNIAL = new Types.T(0X0001A, "orignal");

	public static final transient Types.Type BEFORE = new Types.T(0X0001B, "before");

	public static final transient Types.Type AFTER = new Types.T(0X0001C, "after");
	
	public static final transient Types.Type FILTERCTRL = new Types.T(0X00021, "filterCtrl");
	
	private String compName;
	
	private int index;
	
	private int num;
	
	private String column;
	
	private int type;
	
	private int sqlType;
	
	private String format;
	
	private int topN;
	
	private int bottomN;

	private static final long serialVersionUID = 1496425613349096926L;

	public String getCompName() {
		return compName;
	}

	public void setCompName(String compName) {
		this.compName = compName;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getColumn() {
		return column;
	}

	public void setColumn(String column) {
		this.column = column;
	}

	/**
	 * The value type is kept in the field named type and travels under the JSON key type.
	 */
	public int getValueType() {
		return type;
	}

	public void setValueType(int type) {
		this.type = type;
	}

	public int getSqlType() {
		return sqlType;
	}

	public void setSqlType(int sqlType) {
		this.sqlType = sqlType;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public static ColumnValuesDef parse(String json) throws JSONException {
		return parse(new JSONObject(json));
	}

	public int getTopN() {
		return topN;
	}

	public void setTopN(int topN) {
		this.topN = topN;
	}

	public int getBottomN() {
		return bottomN;
	}

	public void setBottomN(int bottomN) {
		this.bottomN = bottomN;
	}

	/**
	 * Parses the ColumnValuesDef object from the JSON object
	 * @param o the JSON object
	 * @return the specified ColumnValuesDef object or null
	 */
	public static ColumnValuesDef parse(JSONObject o) {

		ColumnValuesDef def = null;
		if(o instanceof JSONObject) {

			def = new ColumnValuesDef();
			DCScope.parse(o, def);

			// An absent compName or column stays null, which toJSONObject then leaves out again.
			def.setCompName(o.optString("compName", null));
			def.setColumn(o.optString("column", null));
			def.setIndex(o.optInt("index", 0));
			def.setNum(o.optInt("num", 0));
			
			// An absent sqlType becomes 1111 and an absent type becomes -1; toJSONObject writes
			// both back unchanged, so a round trip keeps these values.
			def.sqlType = o.optInt("sqlType", 1111);
			def.type = o.optInt("type", -1);
			def.format = o.optString("format");
			// top/bottom N limits
			def.setTopN(o.optInt("topN", 0));
			// An absent topN or bottomN reads as 0, and 0 is what toJSONObject skips, so unset
			// limits stay unset across a round trip.
			def.setBottomN(o.optInt("bottomN", 0));
		}
		return def;
	}
	
	/**
	 * If serialising fails, the stack trace is printed and the inherited toString result is
	 * returned instead.
	 */
	public String toString(){
		try {
			return toJSONObject().toString();
		} catch (Exception e) {
			e.printStackTrace();
			return super.toString();
		}
	}
	
	/**
	 * compName and column are omitted when null, topN and bottomN when 0 (unset); the other
	 * numeric fields and format are always put.
	 */
	public JSONObject toJSONObject() throws JSONException{
		
		JSONObject o = super.toJSONObject();
		
		if(compName != null){
			o.put("compName", compName);
		}
		
		if(column != null){
			o.put("column", column);
		}
		
		o.put("index", index);
		
		o.put("num", num);
		
		o.put("sqlType", sqlType);
		
		o.put("type", type);
		
		o.put("format", format);
		
		if(topN != 0){
			o.put("topN", topN);
		}
		
		if(bottomN != 0){
			o.put("bottomN", bottomN);
		}
		
		return o;
	}

	/**
	 * Uses the runtime class, so a subclass reports its own name.
	 */
	@Override
	public String getObjectClass() {
		return getClass().getName();
	}
	
}

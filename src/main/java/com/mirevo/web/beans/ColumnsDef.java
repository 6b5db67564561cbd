/*
 * Describes a column arrangement on top of DCScope: an ordered list of column names, a list of SQL
 * type strings, and a set of optional string attributes such as position, offset, direction,
 * title, grouping and location. parse fills a new object from JSON after DCScope.parse handles the
 * inherited state. toJSONObject writes the same data back, skipping every attribute that is null.
 * Several JSON keys are shorter than the accessor names. For example, posIdx stands for posIndex,
 * col for column, insize for size and loc for location. verDetail, gname, gpname and ingname serve
 * the detail and group accessors.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ColumnsDef extends DCScope implements ResultObject {

	private static final long serialVersionUID = 983401748104395982L;

	private String posIndex;

	private String offset;

	private String direction;

	private String title;

	private String type;

	private String before;

	private String col;

	private String insize;

	private String verDetail;

	private String gname;

	private String gpname;

	private String ingname;

	private String loc;

	/**
	 * Returns the column array for cloumns list
	 * @return columns array
	 */
	public String[] getColumnsArray() {
		// Sizes the array to the list, or to 0 when there is no list, so a fresh array comes back
		// on each call; with columns [a, b], toArray fills the two-slot array in place.
		String ret[] = new String[(columns == null) ? 0 : columns.size()];
		if (columns != null) {
			columns.toArray(ret);
		}
		return ret;
	}

	/**
	 * List of columns
	 */
	private List<String> columns;

	/**
	 * Returns the list of columns
	 * @return the column list
	 */
	public List<String> getColumns() {
		return columns;
	}

	/**
	 * Sets the columns list
	 * @param columns the column list
	 */
	public void setColumns(List<String> columns) {
		// Stores the list itself, so a later addColumn appends to the caller's list.
		this.columns = columns;
	}

	/**
	 * Adds a column into the columns
	 * @param column the column to be added
	 */
	public void addColumn(String column) {
		// Creates the list on first use; duplicates and nulls are appended as given.
		if (columns == null) {
			columns = new ArrayList<String>();
		}
		columns.add(column);
	}

	public String getPosIndex() {
		return posIndex;
	}

	public void setPosIndex(String posIndex) {
		this.posIndex = posIndex;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getOffset() {
		return offset;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getBefore() {
		return before;
	}

	public void setBefore(String before) {
		this.before = before;
	}

	public String getColumn() {
		return col;
	}

	public void setColumn(String column) {
		this.col = column;
	}

	public String getSize() {
		return insize;
	}

	public void setSize(String size) {
		this.insize = size;
	}

	public String getVerticalToDetail() {
		return verDetail;
	}

	public void setVerticalToDetail(String verDetail) {
		this.verDetail = verDetail;
	}

	public String getGroupName() {
		return gname;
	}

	public void setGroupName(String name) {
		this.gname = name;
	}
	
	public String getGroupPanel() {
		return gpname;
	}

	public void setGroupPanel(String name) {
		this.gpname = name;
	}
	
	public String getIndentGroup() {
		return ingname;
	}

	public void setIndentGroup(String name) {
		this.ingname = name;
	}
	
	public String getLocation() {
		return loc;
	}

	public void setLocation(String loc) {
		this.loc = loc;
	}

	public static ColumnsDef parse(String json) throws JSONException {
		return parse(new JSONObject(json));
	}

	/**
	 * Set only as a whole list and read from the sqls key; nothing checks that its length matches
	 * the columns list.
	 */
	private List<String> columnSQLTypes;
	
	public List<String> getColumnSQLTypes(){
		return columnSQLTypes;
	}
	
	public void setColumnSQLTypes(List<String> columnSQLTypes){
		this.columnSQLTypes = columnSQLTypes;
	}
	
	public static ColumnsDef parse(JSONObject o) {

		ColumnsDef def = null;
		if (o instanceof JSONObject) {

			def = new ColumnsDef();
			DCScope.parse(o, def);

			JSONArray arys = o.optJSONArray("columns");
			if (arys != null) {
				int len = arys.length();
				for (int i = 0; i < len; i++) {
					// Each element goes in by position through optString, so the column order of
					// the JSON array is kept.
					def.addColumn(arys.optString(i));
				}
			}
			
			JSONArray sqls = o.optJSONArray("sqls");
			if(sqls != null){
				// A new list is built only when sqls is present, so without it getColumnSQLTypes
				// stays null.
				List<String> l = new ArrayList<String>();
				int len = sqls.length();
				for(int i = 0 ; i< len; i++){
					l.add(sqls.optString(i));
				}
				def.setColumnSQLTypes(l);
			}

			// Each optString call defaults to null, so an absent key leaves the field null and
			// toJSONObject omits it again.
			def.posIndex = o.optString("posIdx", null);
			def.direction = o.optString("direction", null);
			def.offset = o.optString("offset", null);
			def.title = o.optString("title", null);
			def.type = o.optString("type", null);
			def.before = o.optString("before", null);
			def.col = o.optString("col", null);
			def.insize = o.optString("insize", null);
			def.verDetail = o.optString("verDetail", null);
			def.gname = o.optString("gname", null);
			def.gpname = o.optString("gpname", null);
			def.ingname = o.optString("ingname", null);
			def.loc = o.optString("loc", null);
		}
		return def;
	}

	/**
	 * Falls back to the class name and hex hash code when building the JSON throws.
	 */
	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (Exception e) {
			return getClass().getName() + "@" + Integer.toHexString(hashCode());
		}
	}

	public JSONObject toJSONObject() throws JSONException {

		JSONObject o = super.toJSONObject();

		// The key is written only when listToJSONArray returns a non-null array for the list.
		JSONArray arys = JSONArray.listToJSONArray(this.columns);
		if (arys != null) {
			o.put("columns", arys);
		}
		
		JSONArray sqls = JSONArray.listToJSONArray(this.columnSQLTypes);
		if (sqls != null) {
			o.put("sqls", sqls);
		}

		if (posIndex != null) {
			o.put("posIdx", posIndex);
		}
		if (direction != null) {
			o.put("direction", direction);
		}
		if (offset != null) {
			o.put("offset", offset);
		}
		if (title != null) {
			o.put("title", title);
		}
		if (type != null) {
			o.put("type", type);
		}
		if (before != null) {
			o.put("before", before);
		}
		if (col != null) {
			o.put("col", col);
		}
		if (insize != null) {
			o.put("insize", insize);
		}
		if (verDetail != null) {
			o.put("verDetail", verDetail);
		}
		if (gname != null) {
			o.put("gname", gname);
		}
		if (gpname != null) {
			o.put("gpname", gpname);
		}
		if (ingname != null) {
			o.put("ingname", ingname);
		}
		if(loc != null){
			o.put("loc", loc);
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

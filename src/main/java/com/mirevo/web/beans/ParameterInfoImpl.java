/*
 * Describes one parameter (its name, SQL type code, formatting and prompt text, data source,
 * selection flags, cascading links and a list of owner pairs) and converts that description to
 * JSON and back. Setters and the static parse fill the state, and toJSONObject writes it under
 * short keys that parse reads back. The two methods must therefore keep the same key names, such
 * as "sql", "ds" and "isOldCasc". toString builds on toJSONObject. The static mapSqlType turns a
 * type word into a java.sql.Types code through a fixed table that is filled when the class loads.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.Pair;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ParameterInfoImpl holds the definition of a parameter and converts it to and from JSON.
 *
 */
public class ParameterInfoImpl implements ParameterInfo {
	protected String name;
	/**
	 * Holds a java.sql.Types code; parse sets it to -1 when the JSON has no "sql" key.
	 */
	protected int    sqlType;
	protected String pattern;
	protected String prompt;
	protected String dsName;
	protected boolean allowMultiple;
	protected boolean allowAll;
	protected boolean allowTypein;
	protected boolean isCascading;
	protected boolean isAnonymous;
	/**
	 * next and prev hold the names of the neighbouring parameters in a cascade; either may be
	 * null, and toJSONObject then leaves its key out.
	 */
	protected String next;
	protected String prev;
	protected String dispPattern;
	protected boolean isColumn;
	protected boolean isBind;
	protected boolean isOldCascading;
	protected String bindColName;
	private boolean isParameters;
	/**
	 * Stays null until addOwner or setOwner supplies a list; while it is null, toJSONObject writes
	 * no "owner" key.
	 */
	protected List<Pair> owner;
	protected boolean distinctColumns;
	
	/**
	 * A null name is rejected here, so parse also throws IllegalArgumentException when the JSON
	 * has no "name" key.
	 */
	public ParameterInfoImpl(String name) {
		if (name == null) {
			throw new IllegalArgumentException("Parameter name can not be null");
		}
		this.name = name;
	}

	
	public final boolean allowAll() {
		return allowAll;
	}


	public final void setAllowAll(boolean allowAll) {
		this.allowAll = allowAll;
	}


	public final boolean allowMultiple() {
		return allowMultiple;
	}

	public final void setAllowMultiple(boolean allowMultiple) {
		this.allowMultiple = allowMultiple;
	}

	public final boolean allowTypeIn() {
		return allowTypein;
	}

	public final void setAllowTypein(boolean allowTypein) {
		this.allowTypein = allowTypein;
	}

	public final int getSqlType() {
		return sqlType;
	}


	public final void setSqlType(int sqlType) {
		this.sqlType = sqlType;
	}


	public final String getFormatPattern() {
		return pattern;
	}

	public final void setFormatPattern(String pattern) {
		this.pattern = pattern;
	}


	public final String getName() {
		return name;
	}

	public final String getNextCascadingName() {
		return this.next;
	}

	public final void setNextCascadingName(String name) {
		this.next = name;
	}

	public final String getPrevCascadingName() {
		return this.prev;
	}

	public final void setPrevCascadingName(String name) {
		this.prev = name;
	}


	public final String getPromptText() {
		return prompt;
	}

	public final void setPromptText(String prompt) {
		this.prompt = prompt;
	}


	public final boolean isCascading() {
		return isCascading;
	}

	public final void setIsCascading(boolean isCascading) {
		this.isCascading = isCascading;
	}

	public final boolean isAnonymous() {
		return isAnonymous;
	}

	public final void setIsAnonymous(boolean isAnonymous) {
		this.isAnonymous = isAnonymous;
	}

	public String getObjectClass() {
		return getClass().getName();
	}

	public void setDataSource(String name) {
		this.dsName = name;		
	}

	public String getDataSource() {
		return dsName;
	}

	public final String getDispPattern() {
		return dispPattern;
	}

	public final void setDispPattern(String pattern) {
		dispPattern = pattern;
	}

	/**
	 * Any failure while building the JSON is printed and answered with the default Object form, so
	 * toString itself does not throw.
	 */
	public String toString() {
        try {
            return toJSONObject().toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            return super.toString();
        }
    }
	
	/**
	 * The name, the type code, every boolean flag and bindColName are always put, while pattern,
	 * prompt, ds, next, prev, dispPattern and owner are put only when set. Each owner Pair becomes
	 * an object whose "lcid" is its L and whose "pname" is its R.
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject root = new JSONObject();
		root.put("name", name);
        root.put("sql", sqlType);
        
        if (pattern != null) {
        	root.put("pattern", pattern);
        }
        
        if (prompt != null) {
        	root.put("prompt", prompt);
        }
        
        if (dsName != null) {
        	root.put("ds", dsName);
        }

        root.put("allowMultiple", allowMultiple);
        root.put("allowAll", allowAll);
        root.put("allowTypein", allowTypein);
        root.put("isCascading", isCascading);
       	root.put("isAnonymous", isAnonymous);
       	
        root.put("isColumn", isColumn);
        root.put("isBind", isBind);
        root.put("isOldCasc", isOldCascading);
        root.put("bindColName", bindColName);
        root.put("isParameters", isParameters);

        if (next != null) {
        	root.put("next", next);
        }
        if (prev != null) {
        	root.put("prev", prev);
        }
        
        if (dispPattern != null) {
        	root.put("dispPattern", dispPattern);
        }
        if (owner != null) {
           	JSONArray arr = new JSONArray();
           	for (Pair ow : owner) {
           		JSONObject jow = new JSONObject();
           		jow.put("lcid", ow.L);
           		jow.put("pname", ow.R);
           		arr.add(jow);
           	}
           	root.put("owner", arr);
        }
        root.put("distinctColumns", distinctColumns);
        
		return root;
	}

	public static ParameterInfoImpl parse(String json) throws JSONException {
		return parse(new JSONObject(json));
	}
		
	/**
	 * A null argument fails the instanceof test and yields null. Missing keys fall back to -1 for
	 * the type, false for the flags and null for the strings, so parsing the output of
	 * toJSONObject restores the same values. The result is always a ParameterInfoImpl, even when
	 * the JSON came from a subclass.
	 */
	public static ParameterInfoImpl parse(JSONObject o) {
		ParameterInfoImpl info = null;
		if (o instanceof JSONObject) {
			String name = o.optString("name", null);
			info = new ParameterInfoImpl(name);
			
			info.sqlType = o.optInt("sql", -1);
			info.pattern = o.optString("pattern", null);
			info.prompt = o.optString("prompt", null);
			info.dsName = o.optString("ds", null);
			
			info.allowMultiple = o.optBoolean("allowMultiple", false);
			info.allowAll = o.optBoolean("allowAll", false);
			info.allowTypein = o.optBoolean("allowTypein", false);
			info.isCascading = o.optBoolean("isCascading", false);
			info.isAnonymous = o.optBoolean("isAnonymous", false);
			info.next = o.optString("next", null);
			info.prev = o.optString("prev", null);
			info.dispPattern = o.optString("dispPattern", null);
			
			info.isColumn = o.optBoolean("isColumn", false);
			info.isBind = o.optBoolean("isBind", false);
			info.isOldCascading = o.optBoolean("isOldCasc", false);
			info.bindColName = o.optString("bindColName", null);
			info.isParameters = o.optBoolean("isParameters", false);

			JSONArray owners = o.optJSONArray("owner");
			if (owners != null) {
				int len = owners.length();
				JSONObject ow;
				Pair p;
				for (int i = 0; i < len; i++) {
					// Each array element is read as an object with "lcid" and "pname" and is added
					// in array order.
					ow = owners.optJSONObject(i);
					p = new Pair(ow.optString("lcid"), ow.optString("pname"));
					info.addOwner(p);
				}
			}
			info.distinctColumns = o.optBoolean("distinctColumns", false);
		}
		return info;
	}
	
	/**
	 * Creates the list on first use, so an owner list exists only after setOwner or at least one
	 * addOwner call.
	 */
	public void addOwner(Pair p) {
		if (owner == null) {
			owner = new ArrayList<Pair>();
		}
		owner.add(p);
	}


	/**
	 * Lookup is by exact, case-sensitive word, and "Currency" and "Decimal" map to the same code.
	 */
	private static transient Map<String,Integer> sqlMap = new HashMap<String,Integer>();
	private static final long serialVersionUID = 1599143917481300742L;
	static {
		sqlMap.put("Integer", java.sql.Types.BIGINT ); //-5
		sqlMap.put("Number", java.sql.Types.DOUBLE);    //8
		sqlMap.put("String", java.sql.Types.LONGVARCHAR);   //-1
		sqlMap.put("Decimal", java.sql.Types.DECIMAL);  //3
		sqlMap.put("Currency", java.sql.Types.DECIMAL); //3
		sqlMap.put("Boolean", java.sql.Types.BIT);      //-7
		sqlMap.put("Date", java.sql.Types.DATE);        //91
		sqlMap.put("Time", java.sql.Types.TIME);        //92
		sqlMap.put("DateTime", java.sql.Types.TIMESTAMP);    //93
		sqlMap.put("Binary", java.sql.Types.LONGVARBINARY); //-4
		sqlMap.put("Null", java.sql.Types.NULL);			//0
	}
		
	/**
	 * For example, "Date" gives java.sql.Types.DATE, while "date" or any word not in the table
	 * gives 1111.
	 */
	public static int mapSqlType(String strSqlType) {
		Integer i = sqlMap.get(strSqlType);
		return (i!=null ? i:1111);	// 1111 is java.sql.Types.OTHER
	}

	public boolean isColumn() {
		return isColumn;
	}


	public void setColumn(boolean isColumn) {
		this.isColumn = isColumn;
	}


	public List<Pair> getOwner() {
		return owner;
	}


	/**
	 * Stores the given list itself, so later addOwner calls append to the caller's list; passing
	 * null makes toJSONObject omit the owners.
	 */
	public void setOwner(List<Pair> owner) {
		this.owner = owner;
	}


	public boolean isBindColumn() {
		return isBind;
	}


	public void setBindColumn(boolean isBind) {
		this.isBind = isBind;
	}


	public boolean isOldCascading() {
		return isOldCascading;
	}


	public void setIsOldCascading(boolean isOldCascading) {
		this.isOldCascading = isOldCascading;
	}


	public String getBindColName() {
		return bindColName;
	}


	public void setBindColName(String bindColName) {
		this.bindColName = bindColName;
	}


	public boolean isParameters() {
		return isParameters;
	}


	public void setParameters(boolean isParameters) {
		this.isParameters = isParameters;
	}


	public boolean isDistinctColumns() {
		return distinctColumns;
	}


	public void setDistinctColumns(boolean distinctColumns) {
		this.distinctColumns = distinctColumns;
	}	
}

/*
 * Collects result objects into a duplicate-free list and serialises them as a JSON object holding
 * a "results" array. addResult skips null entries and any entry the collection already contains by
 * equals. setResults can swap in any collection, including null, and getSize, contains and
 * addResult all tolerate a null collection.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 返回结果集
 * 
 */
public class ResultSet implements ResultObject {

	private Collection<ResultObject> results;
	
	public ResultSet() {
		super();
		this.results = new ArrayList<ResultObject>();
	}
	
	@Override
	public String getObjectClass() {
		return this.getClass().getName();
	}
	
	int getSize() {
		return results == null ? 0 : results.size();
	}

	@Override
	public JSONObject toJSONObject() throws JSONException 
	{
		JSONObject o = new JSONObject();
		JSONArray arra = JSONArray.listToJSONArray(results);
		// The "results" key is written only when listToJSONArray returns a non-null array.
		if (arra != null) o.put("results", arra);
		return o;
	}

	/**
	 * 获取返回结果集
	 * 
	 * @return the result
	 */
	public Collection<ResultObject> getResults() {
		return results;
	}

	/**
	 * 设置返回结果集
	 * 
	 * @param results the result to set
	 */
	public void setResults(Collection<ResultObject> results) {
		this.results = results;
	}
	
	/**
	 * 添加返回结果
	 * 
	 * @param result ResultObject
	 */
	public void addResult(ResultObject result) {
		// This recreates the list if setResults left it null, and it does so before the argument
		// is checked for null.
		if ( results == null ) {
			results = new ArrayList<ResultObject>();
		}
		if ( result == null ) {
			return;
		}
		// A linear equals-based scan, so adding the same result twice keeps only one copy.
		if (results.contains(result)) {
			return;
		}
		results.add(result);
	}
	
	/**
	 * check up the ResultObject is in the set or not
	 * 
	 * @param result ResultObject
	 */
	public boolean contains(ResultObject result)
	{
		if (results == null) 
			return false;
		else
			return results.contains(result);
	}

	private static final long serialVersionUID = 8421531383755760123L;
}

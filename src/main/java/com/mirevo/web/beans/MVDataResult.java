/*
 * Extends DataResult with value lists for a multi-value selection and serializes them as two
 * parallel arrays. toJSONObject merges real and display pairs from three sources: paramValue with
 * paramDispValue, textValue with textDispValue, and every cell of the container data model. For
 * each real value it keeps the first display text seen. distinctAndSort then orders the pairs by
 * real value, and index i of "reals" matches index i of "disps".
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jet.dataservice.api.adapter.MVContainerDataModel;
import jet.dataservice.api.adapter.WDbValue;
import jet.dataservice.api.adapter.WMetaData;
import jet.dataservice.api.adapter.WRecord;

/**
 * MV data result.
 */
public class MVDataResult extends DataResult
{
	/**
	 * Each value list pairs by index with its display list, so paramDispValue needs an entry for
	 * every index of paramValue, and textDispValue for every index of textValue.
	 */
	private List<String> paramValue;
	private List<String> paramDispValue;
	private List<String> textValue;
	private List<String> textDispValue;
	private MVContainerDataModel data;

	public MVDataResult()
	{
		super();
	}

	@Override
	public String getObjectClass()
	{
		return MVDataResult.class.getName();
	}

	public List<String> getParamValue() {
		return paramValue;
	}

	public void setParamValue(List<String> paramValue) {
		this.paramValue = paramValue;
	}

	public List<String> getParamDispValue() {
		return paramDispValue;
	}

	public void setParamDispValue(List<String> paramDispValue) {
		this.paramDispValue = paramDispValue;
	}

	public List<String> getTextValue() {
		return textValue;
	}

	public void setTextValue(List<String> textValue) {
		this.textValue = textValue;
	}

	public List<String> getTextDispValue() {
		return textDispValue;
	}

	public void setTextDispValue(List<String> textDispValue) {
		this.textDispValue = textDispValue;
	}

	public MVContainerDataModel getData() {
		return data;
	}

	public void setData(MVContainerDataModel data) {
		this.data = data;
	}

	@Override
	public Object toJSONObject() throws JSONException
	{
		JSONObject jsonRoot = (JSONObject) super.toJSONObject();
		List<String> realValues = new ArrayList<String>();
		List<String> dispValues = new ArrayList<String>();

		// Duplicates are found by real value only, so a later pair keeps the earlier display text.
		// For example, reals [x, x] with displays [X1, X2] yield x paired with X1.
		if(paramValue != null){
			int size = paramValue.size();
			for (int i = 0; i < size; i++) {
				String temp = paramValue.get(i);
				if (!realValues.contains(temp)) {
					realValues.add(temp);
					dispValues.add(paramDispValue.get(i));
				}
			}
		}

		if (textValue != null) {
			int size = textValue.size();
			for (int i = 0; i < size; i++) {
				String temp = textValue.get(i);
				if (!realValues.contains(temp)) {
					realValues.add(temp);
					dispValues.add(textDispValue.get(i));
				}
			}
		}

		// data must be set before this call, since its metadata and records are read without a
		// null check. A null metadata list skips the cells entirely.
		List<WMetaData> metas = data.getMetaData();
		int columnSize = metas == null ? 0 : metas.size();
		List<WRecord> records = data.getData();
		int recordSize = records == null ? 0 : records.size();

		if (metas != null) {
			for (int i = 0; i < recordSize; i++) {
				WRecord record = records.get(i);

				for (int j = 0; j < columnSize; j++) {
					WDbValue v = record.getCell(j);
					WMetaData meta = metas.get(j);
					List<String> patterns = meta.getPatterns();
					// Only the first formatting pattern of a column shapes the display text. The
					// real value is the inherited unformatted conversion of the same cell.
					String pattern = null;
					if (patterns != null && patterns.size() > 0)
						pattern = patterns.get(0);
					String disp = value2FormattedString(v, meta.getSqlType(),
							pattern);
					String real = value2UnFormattedlString(v, meta.getSqlType());
					if (!realValues.contains(real)) {
						realValues.add(real);
						dispValues.add(disp);
					}
				}
			}
		}

		distinctAndSort(dispValues, realValues);

		jsonRoot.put("disps", JSONArray.listToJSONArray(dispValues));
		jsonRoot.put("reals", JSONArray.listToJSONArray(realValues));

		return jsonRoot;
	}

	/**
	 * Maps each real value to its display text, then refills both lists in natural String order of
	 * real value. The order is case-sensitive and lexical, so the reals B, A, A, A, D, D, 10, a
	 * from main become 10, A, B, D, a.
	 */
	private void distinctAndSort(List<String> disps, List<String> real) {
		Map<String, String> mp = new HashMap<String, String>();
		int size = disps.size();
		for (int i = 0; i < size; i++) {
			mp.put(real.get(i), disps.get(i));
		}

		List<String> sortKey = new ArrayList<String>();
		for (String k : mp.keySet()) {
			sortKey.add(k);
		}

		Collections.sort(sortKey);
		disps.clear();
		real.clear();

		for (String k : sortKey) {
			real.add(k);
			disps.add(mp.get(k));
		}

	}

	/**
	 * Runs distinctAndSort on sample lists and prints both, showing the duplicate removal and the
	 * ordering.
	 */
	public static void main(String[] args) {

		List<String> disps = new ArrayList<String>();
		disps.add("B");
		disps.add("A");
		disps.add("A");
		disps.add("A");
		disps.add("D");
		disps.add("D");
		disps.add("10");
		disps.add("a");

		List<String> reals = new ArrayList<String>();
		reals.add("B");
		reals.add("A");
		reals.add("A");
		reals.add("A");
		reals.add("D");
		reals.add("D");
		reals.add("10");
		reals.add("a");

		MVDataResult MV = new MVDataResult();
		MV.distinctAndSort(disps, reals);

		System.out.println(disps);
		System.out.println(reals);

	}
}

/*
 * Turns a ChartDataModel into JSON, extending the JSON that DataResult builds. toJSONObject adds
 * category and series metadata. It then adds either one "model" object or, for motion charts, the
 * motion metadata, the motion values and a "motionModels" array with one object per frame model.
 * Every model object is built by dataModel2JSONObject from the same metadata and condition map.
 * The helpers below fill in its values, group paths and condition items, using the inherited
 * metadata and value conversions.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jet.dataservice.api.adapter.ChartDataModel;
import jet.dataservice.api.adapter.ChartInfo;
import jet.dataservice.api.adapter.WDbValue;
import jet.dataservice.api.adapter.WMetaData;
import jet.dataservice.api.adapter.chart.ChartValueObject;
import jet.dataservice.api.adapter.chart.ConditionValueItem;
import jet.dataservice.api.adapter.chart.ConditionValueObject;
import jet.dataservice.api.adapter.chart.ConditionValueProperty;

/**
 * Runtime data result of a chart
 * 
 */
public final
class ChartDataResult
	extends DataResult
	implements ResultObject
{
	public ChartDataResult (ChartDataModel dataModel)
	{
		this.dataModel = dataModel;
	}
	
	@Override
	public String getObjectClass()
	{
		return this.getClass().getName();
	}
	
	@Override
	public Object toJSONObject()
		throws JSONException
	{
		JSONObject jsonRoot = (JSONObject) super.toJSONObject();
		// With no model, only the base fields are returned.
		if (dataModel == null)
		{
			return jsonRoot;
		}
		
		ChartInfo info = dataModel.getChartInfo();
		// Applies to categories and series only; chart values are always converted unformatted.
		boolean formatted = true;
		
		WMetaData catMeta = info.getCategory();
		jsonRoot.put("categoryMeta", metaData2JSON(catMeta));
		WMetaData seriesMeta = info.getSeries();
		if (seriesMeta != null)
		{
			jsonRoot.put("seriesMeta", metaData2JSON(seriesMeta));
		}
		
		List<WMetaData> valuesMeta = info.getValues();
		Map<Integer, ConditionValueObject> CQ = info.getConditionValueObject();
		if (info.isMotionChart())
		{
			List<WDbValue> motions = dataModel.getMotions();
			WMetaData motionMeta = info.getMotion();
			jsonRoot.put("motionMeta", metaData2JSON(motionMeta));
			jsonRoot.put("motions", values2JSONArray(motions, motionMeta, true));
			
			List<ChartDataModel> motionDataModels = dataModel.getMotionDataModels();
			// A null list of motion models gives an empty "motionModels" array.
			int size = motionDataModels == null ? 0 : motionDataModels.size();
			JSONArray motionArra = new JSONArray();
			for (int i = 0; i < size; i ++)
			{
				ChartDataModel motionDataModel = motionDataModels.get(i);
				JSONObject jo = dataModel2JSONObject(motionDataModel, catMeta, seriesMeta, valuesMeta, CQ, formatted);					
				motionArra.put(jo);
			}
			
			jsonRoot.put("motionModels", motionArra);
		}
		else
		{			
			JSONObject jo = dataModel2JSONObject(dataModel, catMeta, seriesMeta, valuesMeta, CQ, formatted);
			jsonRoot.put("model", jo);
		}
		
		return jsonRoot;
	}
	
	
	private JSONObject dataModel2JSONObject (ChartDataModel dataModel, WMetaData catMeta,
			WMetaData seriesMeta, List<WMetaData> valueMetas, Map<Integer, ConditionValueObject> CQMap, boolean formatted)
	{
		JSONObject jsonRoot = new JSONObject();
		
		List<WDbValue> categories = dataModel.getCategories();
		JSONArray jsonCat = values2JSONArray(categories, catMeta, formatted);
		jsonRoot.put("category", jsonCat);
	
		List<WDbValue> series = dataModel.getSeries();
		if (series != null)
		{
			JSONArray jsonSer = values2JSONArray(series, seriesMeta, formatted);
			jsonRoot.put("series", jsonSer);
		}
	
		List cubes = dataModel.getCubes();
		JSONArray jsonValues = new JSONArray();
		// Each cube entry is one value field, matched by index to valueMetas, so valueMetas needs
		// at least as many entries. With two value fields and three series the result is
		// [[s0,s1,s2],[s0,s1,s2]], where each s is an array of per-category value objects.
		int valuesLen = cubes.size();		
		for (int i = 0; i < valuesLen; i ++)
		{
			WMetaData valueMeta = valueMetas.get(i);
			List slice = (List) cubes.get(i);
			JSONArray jsonSlice = new JSONArray();
			int serLen = slice.size();
			
			for (int j = 0; j < serLen; j ++)
			{
				List<ChartValueObject> ser = (List) slice.get(j);
				JSONArray jsonS = chartValues2JSONArray(ser, valueMeta, false);
				jsonSlice.put(jsonS);
			}
			
			jsonValues.put(jsonSlice);
		}
		
		jsonRoot.put("values", jsonValues);
	
		// Adds one array of path strings for each outer entry of the group paths.
		List<List<String>> groupPaths = dataModel.getGroupPaths();
		if (groupPaths != null)
		{
			JSONArray jGArras = new JSONArray();
			int serSize = groupPaths.size();
			for (int i = 0; i < serSize; i ++)
			{
				List<String> gPath = groupPaths.get(i);
				JSONArray jGArra = new JSONArray();
				int catSize = gPath.size();
				for (int j = 0; j < catSize; j ++)
				{
					String gPathStr = gPath.get(j);
					jGArra.put(gPathStr);
				}
				jGArras.put(jGArra);
			}
			jsonRoot.put("gPath", jGArras);
		}
		
		// only condition values with fill type 5 are exported
		List<ConditionValueObject> CQ = new ArrayList<ConditionValueObject>();
		if (CQMap != null)
		{
			// The map keys are not used; only the values are filtered.
			for (Integer K : CQMap.keySet())
			{
				ConditionValueObject v = CQMap.get(K);
				if (v.getFillType() == 5)
					CQ.add(v);
			}
		}
		JSONObject JCQ = CQ2JSONObject(CQ);
		jsonRoot.put("conditionQItems", JCQ);
		
		return jsonRoot;
	}
	
	
	/**
	 * Each value becomes an object whose "v" is the first string from value2StringArra. When the
	 * value has condition items, their instance names are listed under "conditionKeys", and each
	 * query item also adds its controlled properties under its own name. For example, items A (a
	 * query) and B give {"v":..., "A":{...}, "conditionKeys":["A","B"]}.
	 */
	protected JSONArray chartValues2JSONArray (List<ChartValueObject> values,
		WMetaData meta, boolean formatted)
		throws JSONException
	{
		JSONArray arra = new JSONArray();
		
		int size = values.size();
		for (int i=0; i<size; i++)
		{
			ChartValueObject vo = values.get(i);
			JSONObject jo = new JSONObject();
			WDbValue dbValue = vo.getValue();
			String[] strValues = value2StringArra (dbValue, meta, formatted);
			jo.put("v", strValues[0]);
			List<ConditionValueItem> items = vo.getConditionValueItems();
			if (items != null)
			{
				List<String> its = new ArrayList<String>();
				for (ConditionValueItem it : items)
				{
					String itName = it.getInstance();
					its.add(itName);
					if (it.isQuery())
					{
						List<ConditionValueProperty> cps = it.getControlledProperties();
						JSONObject jp = conditionProp2JSONObject(cps);
						jo.put(itName, jp);
					}
				}
				jo.put("conditionKeys", JSONArray.listToJSONArray(its));
			}
			arra.put(jo);
		}
		
		return arra;
	}
	
	/**
	 * Maps each property name to its unit string value; a null list gives an empty object.
	 */
	private JSONObject conditionProp2JSONObject(List<ConditionValueProperty> props)
			throws JSONException
	{
		JSONObject jp = new JSONObject();
		if (props != null)
		{
			for (ConditionValueProperty p : props)
				jp.put(p.getPropertyName(), p.getUnitStringValue());
			return jp;
		}
		return jp;
	}

	/**
	 * Keys the result by each condition object's instance name. An empty list gives an empty
	 * object, which is what dataModel2JSONObject passes on when no fill type 5 entries exist.
	 */
	private JSONObject CQ2JSONObject(List<ConditionValueObject> cqvs)
		throws JSONException
	{
		JSONObject o = new JSONObject();
		
		if (cqvs != null)
		{
			for (ConditionValueObject cqv : cqvs)
			{
				String inst = cqv.getInstance();
				JSONArray jo = cV2JSONObject(cqv);
				o.put(inst, jo);
			}
			return o;
		}
		
		return o;
	}
	
	/**
	 * Emits one object per filtered item name, in the order of getFilteredItemNames, holding the
	 * item's controlled properties plus its label and instance. Items are looked up by instance
	 * name in a map built from getAllItems, so each filtered name must match an item there. When
	 * instance names repeat, the last item wins.
	 */
	private JSONArray cV2JSONObject(ConditionValueObject cv)
		throws JSONException
	{
		JSONArray o = new JSONArray();
		List<String> itemNames = cv.getFilteredItemNames();
		if (itemNames != null)
		{
			List<ConditionValueItem> allItems = cv.getAllItems();
			Map<String, ConditionValueItem> itemMap = new HashMap<String, ConditionValueItem>();
			if (allItems != null)
			{
				for (ConditionValueItem item : allItems)
				{
					itemMap.put(item.getInstance(), item);
				}
			}
			for (String itemName: itemNames)
			{
				ConditionValueItem item = itemMap.get(itemName);
				List<ConditionValueProperty> cps = item.getControlledProperties();
				JSONObject jp = conditionProp2JSONObject(cps);
				jp.put("label", item.getExpressionStr());
				jp.put("instance", item.getInstance());
				o.add(jp);
			}

			return o;
		}
		
		return o;
	}
	
	private ChartDataModel dataModel;
	private static final long serialVersionUID = 6164357141050663619L;
}

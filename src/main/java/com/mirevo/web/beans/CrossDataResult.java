/*
 * Turns a CrosstabDataModel into JSON by extending the JSON from the inherited toJSONObject.
 * toJSONObject adds the column and row header trees, the aggregate rows, three metadata arrays,
 * the column and row counts and, when there are formulas, their values and metadata. Header cells
 * are converted recursively, and the nesting depth selects which metadata entry describes each
 * level. Each aggregate cell picks a format pattern through the model's depth-to-pattern map.
 * Values become string arrays through helpers inherited from the DataResult hierarchy.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.dataservice.api.adapter.CTAggCell;
import jet.dataservice.api.adapter.CTAggField;
import jet.dataservice.api.adapter.CTAggRow;
import jet.dataservice.api.adapter.CTHeaderCell;
import jet.dataservice.api.adapter.CrosstabDataModel;
import jet.dataservice.api.adapter.WDbValue;
import jet.dataservice.api.adapter.WMetaData;

public final class CrossDataResult extends DataResult implements ResultObject {

	private CrosstabDataModel dataModel;
	
	private static final long serialVersionUID = -7851872079438249132L;

	/**
	 * @param dataModel
	 */
	public CrossDataResult(CrosstabDataModel dataModel) {
		this.dataModel = dataModel;
		
	}

	/* (non-Javadoc)
	 * @see com.mirevo.web.ResultObject#getObjectClass()
	 */
	public String getObjectClass() {
		return this.getClass().getName();
	}

	/* (non-Javadoc)
	 * @see com.mirevo.web.ResultObject#toJSONObject()
	 */
	public Object toJSONObject() throws JSONException {
		JSONObject jsonRoot = (JSONObject)super.toJSONObject();
		// Without a model, only the superclass JSON is returned, with none of the crosstab keys.
		if(this.dataModel==null)
			return jsonRoot;
		//format all
		boolean formatted =true;
		// Every conversion below receives formatted as true.
		List<CTHeaderCell> colHeaderItems = this.dataModel.getColHeaderItems();
		List<CTHeaderCell> rowHeaderItems = this.dataModel.getRowHeaderItems();
		List<CTAggRow> aggRowItems = this.dataModel.getAggRows();
		List<WMetaData> colMetas = this.dataModel.getColMetadatas();
		List<WMetaData> rowMetas = this.dataModel.getRowMetadatas();
		List<WMetaData> aggMetas  = this.dataModel.getAggMetadatas();
		
		JSONArray jsonCols = new JSONArray();
		jsonRoot.put("cols", jsonCols);
		for (int i = 0, size = colHeaderItems.size(); i < size; i++) {
			// Each top-level header starts at depth 0 and so uses the first metadata entry;
			// crossHeaderCellToJSON raises the depth for its children.
			int depth=0;
			CTHeaderCell headerCell = colHeaderItems.get(i);
			JSONObject jsonColHeader = crossHeaderCellToJSON(headerCell,depth,colMetas,formatted);
			jsonCols.put(jsonColHeader);
		}
		
		JSONArray jsonRows = new JSONArray();
		jsonRoot.put("rows", jsonRows);
		for (int i = 0, size = rowHeaderItems.size(); i < size; i++) {
			int depth=0;
			CTHeaderCell headerCell = rowHeaderItems.get(i);
			JSONObject jsonRowHeader = crossHeaderCellToJSON(headerCell,depth,rowMetas,formatted);
			jsonRows.put(jsonRowHeader);
		}

		JSONArray jsonAggs = new JSONArray();
		for (int i = 0, size = aggRowItems.size(); i < size; i++) {
			CTAggRow aggRow = aggRowItems.get(i);
			JSONObject jsonAgg = crosstabAggRowToJSON(aggRow,aggMetas,formatted,this.dataModel.getDepth2Pattern());
			jsonAggs.put(jsonAgg);
		}
		jsonRoot.put("aggs", jsonAggs);

		JSONArray jsonColMeta = metaDatas2JSON(colMetas);
		jsonRoot.put("colMetas", jsonColMeta);
		
		JSONArray jsonRowMeta = metaDatas2JSON(rowMetas);
		jsonRoot.put("rowMetas", jsonRowMeta);
	
		JSONArray jsonAggMeta = metaDatas2JSON(aggMetas);
		jsonRoot.put("aggMetas", jsonAggMeta);
	
		// The counts are read from the model rather than from the sizes of the header lists built
		// above.
		int colCnt = dataModel.getColCount(), rowCnt = dataModel
				.getRowCount();
		jsonRoot.put("colCount", Integer.valueOf(colCnt));
		jsonRoot.put("rowCount", Integer.valueOf(rowCnt));
		
		// "fs" and "fms" are added only when the formula list is non-null and non-empty, and the
		// formula values are converted with formatting off.
		List<WDbValue> formulas = this.dataModel.getFormulas();
		List<WMetaData > formulaMetas = this.dataModel.getCrosstabInfo().getFormulaMetas();
		if(formulas!=null&&formulas.size()>0){
			JSONArray formulaArra= null;
			formulaArra = this.values2JSONArray(formulas, formulaMetas, false);
			jsonRoot.put("fs", formulaArra);
			
			JSONArray formulaMetaArra  =  this.metaDatas2JSON(formulaMetas);
			jsonRoot.put("fms", formulaMetaArra);
		}
		return jsonRoot;
	}

	/**
	 * @param aggRow
	 * @param aggMetas
	 * @param formatted
	 * @param depth2Pattern 
	 * @return
	 * @throws JSONException 
	 */
	private JSONObject crosstabAggRowToJSON(CTAggRow aggRow,
			List<WMetaData> aggMetas, boolean formatted, Map<String,String> depth2Pattern) throws JSONException {
		JSONObject aggRowJSON = new JSONObject();
		List<CTAggCell> aggCells = aggRow.getAggCells();
		JSONArray jsonCells = new JSONArray();
		for (int i = 0, size = aggCells.size(); i < size; i++) {
			CTAggCell aggCell = aggCells.get(i);
			JSONObject jsonCell = new JSONObject();
			List<CTAggField> aggFields = aggCell.getAggFields();
			JSONArray jsonFields = new JSONArray();
			JSONArray jsonFieldsID = new JSONArray();
			JSONArray jsonCFs = new JSONArray();
			for (int j = 0, aggFieldSize = aggFields.size(); j < aggFieldSize; j++) {
				CTAggField field = aggFields.get(j);
				WDbValue value = field.getValue();
				// Metadata is matched to fields by position, so the j-th field of every cell must
				// correspond to the j-th aggregate metadata entry.
				WMetaData aggMeta = aggMetas.get(j);
				// Builds the map key from the cell's depths; for example, xDepth 1 and yDepth 0
				// give "1_0". The map value is parsed as a decimal index into the metadata's
				// pattern list, so the value "2" selects getPatterns().get(2). A key that is not
				// in the map passes null to parseInt, which throws NumberFormatException.
				String patternIndexKey = new StringBuilder().append(aggCell.getXDepth()).append("_").append(aggCell.getYDepth()).toString();
				String integerStr = depth2Pattern.get(patternIndexKey);
				int patternIndex = Integer.parseInt(integerStr);
				String pattern = aggMeta.getPatterns().get(patternIndex);
				String[] strArra = this.aggValue2StringArra(value,pattern,aggMeta.getSqlType(),formatted);
				// "fields", "fids" and "cfs" are parallel arrays, so entry j of each describes the
				// same field.
				jsonFields.put(JSONArray.arrayToJSONArray(strArra));
				jsonFieldsID.put(field.getId());
				
				Map<String, WDbValue> cfValues = field.getCFValues();
				JSONObject jsonCF = this.cFValuesToJSON(cfValues);
				jsonCFs.put(jsonCF);
			}
			jsonCell.put("fields", jsonFields);
			jsonCell.put("fids", jsonFieldsID);
			jsonCell.put("cfs", jsonCFs);
			jsonCell.put("isTotal", Boolean.valueOf(aggCell.isTotal()));
			jsonCell.put("isColumnTotal", Boolean.valueOf(aggCell.isColumnTotal()));
			jsonCell.put("isRowTotal", Boolean.valueOf(aggCell.isRowTotal()));
			jsonCell.put("xDepth", Integer.valueOf(aggCell.getXDepth()));
			jsonCell.put("yDepth", Integer.valueOf(aggCell.getYDepth()));

			jsonCells.put(jsonCell);
		}
		aggRowJSON.put("cells", jsonCells);
		return aggRowJSON;
	}
	/**
	 * @param headerCell
	 * @param depth 
	 * @param headerMetas 
	 * @param formatted 
	 * @return
	 * @throws JSONException 
	 */
	private JSONObject crossHeaderCellToJSON(CTHeaderCell headerCell, int depth,List<WMetaData> headerMetas, boolean formatted) throws JSONException {
		JSONObject cellJSON = new JSONObject();
		WDbValue value = headerCell.getValue();
		String[] valueStr = null;
		// Total cells skip the metadata and formatting and carry only value.getString() as a
		// one-element array.
		if (headerCell.isTotal()) {
			valueStr = new String[] { value.getString() };
		} else {
			// Header metadata is indexed by nesting level. For example, rows grouped by region and
			// then by city use entry 0 for regions and entry 1 for cities, so a tree deeper than
			// the metadata list throws IndexOutOfBoundsException.
			WMetaData headerMeta = headerMetas.get(depth);
			String curPattern = null;
			List<String> hPatterns = headerMeta.getPatterns();
			if (hPatterns != null && hPatterns.size() > 0) {
				curPattern = hPatterns.get(0);
			}
			valueStr = this.value2StringArra(value,headerMeta ,formatted);
		}
		cellJSON.put("v", JSONArray.arrayToJSONArray(valueStr));
		cellJSON.put("isTotal", Boolean.valueOf(headerCell.isTotal()));
		List<CTHeaderCell> children = headerCell.getChildHeaderCells();
		if (children != null) {
			JSONArray jsonChildren = new JSONArray();
			// The depth is raised once before the loop, so all siblings share the same child
			// level.
			depth ++;
			for (int i = 0, size = children.size(); i < size; i++) {
				CTHeaderCell child = children.get(i);
				JSONObject jsonChild = crossHeaderCellToJSON(child,depth,headerMetas,formatted);
				jsonChildren.put(jsonChild);
			}
			cellJSON.put("children", jsonChildren);
		}
		Map<String,WDbValue> cfValues = headerCell.getCFValues();
		JSONObject jsonCF = this.cFValuesToJSON(cfValues);
		// "cfs" is written for every header cell and is an empty object when the cell has no
		// conditional-field values.
		cellJSON.put("cfs", jsonCF);
		return cellJSON;
	}
	/**
	 * @param cfValues
	 * @return
	 * @throws JSONException
	 */
	private JSONObject cFValuesToJSON(Map<String, WDbValue> cfValues) throws JSONException {
		JSONObject o = new JSONObject();
		// Each name is copied as it is, and each value is turned into an unformatted string with
		// no pattern.
		if (cfValues != null) {
			Iterator<String> names = cfValues.keySet().iterator();
			while (names.hasNext()) {
				String name = names.next();
				WDbValue value = cfValues.get(name);
				// 12 is the SQL VARCHAR type code
				String strValue = this.value2String(value, 12, null, false);
				o.put(name, strValue);
			}
			return o;
		}
		return o;
	}
	/**
	 * @param value
	 * @param pattern
	 * @param sqlType 
	 * @param formatted 
	 * @return
	 */
	private String[] aggValue2StringArra(WDbValue value, String pattern, int sqlType,
			boolean formatted) {
		 String [] strValues = null;
		 // With formatting on, a blank or missing pattern gives a one-element array holding the
		 // raw string. A real pattern gives two elements, the formatted text first and the raw
		 // text second. With formatting off, only the raw string is returned.
		 if(formatted){
			if(pattern==null||pattern.trim().length()==0){
				strValues = new String[1];
				strValues[0] = this.value2UnFormattedlString(value, sqlType);
			}else{
				strValues = new String[2];
				strValues[0]= this.value2FormattedString(value, sqlType, pattern);
				strValues[1] = this.value2UnFormattedlString(value, sqlType);
			}
		}else{
			strValues = new String[1];
			strValues[0]= this.value2UnFormattedlString(value, sqlType);
		 }
		return strValues;
	}
}

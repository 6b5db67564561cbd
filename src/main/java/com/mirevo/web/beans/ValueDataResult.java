/*
 * Adds the values of a ValuesDataModel to the JSON output of DataResult. Each value becomes a pair
 * of raw ("real") and display ("disp") strings: available values go in "list" and unavailable ones
 * in "unlist". The output also carries the available indexes, the currently selected values, the
 * SQL type and the format. The helpers value2UnFormattedlString and value2String come from
 * DataResult.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.Iterator;
import java.util.List;

import jet.dataservice.api.adapter.ValuesDataModel;
import jet.dataservice.api.adapter.WDbValue;

/**
 * ValueDataResult extends DataResult
 * @Description This class is JSON data object adapted from DB values object.
 *
 */
public final class ValueDataResult extends DataResult implements ResultObject {

	private ValuesDataModel dataModel;

	private int valType;

	private int sqlType;

	private String format;

	private List<String> curValues;

	private static final long serialVersionUID = 4349684983326623357L;

	/**
	 * Rejects a null model up front, so toJSONObject can call the model without checking it.
	 */
	public ValueDataResult(ValuesDataModel dataModel) {
		super();
		if(dataModel == null) {
			throw new IllegalArgumentException(
					"The dataModel can not be null.");
		}
		this.dataModel = dataModel;
	}

	public ValueDataResult(ValuesDataModel dataModel, int valType, int sqlType) {
		this(dataModel);
		this.valType = valType;
		this.sqlType = sqlType;
	}

	/**
	 * setValueType and setValType both write the same field.
	 */
	public void setValueType(int valType) {
		this.valType = valType;
	}

	public int getValType() {
		return valType;
	}

	public void setValType(int valType) {
		this.valType = valType;
	}

	public void setSqlType(int sqlType) {
		this.sqlType = sqlType;
	}
	
	public void setFormat(String format) {
		this.format = format;
	}

	public List<String> getCurValues() {
		return curValues;
	}

	public void setCurValues(List<String> curValues) {
		this.curValues = curValues;
	}

	public String getObjectClass() {
		return this.getClass().getName();
	}

	public Object toJSONObject() throws JSONException {
		// Relies on DataResult's output being a JSONObject, since the cast would throw otherwise.
		JSONObject o = (JSONObject) super.toJSONObject();
		JSONArray valueList = new JSONArray();
		List<WDbValue> values = dataModel.getValues();
		if(values != null) {
			Iterator<WDbValue> it = values.iterator();
			while(it.hasNext()) {
				JSONObject jsonValue = new JSONObject();
				WDbValue value = it.next();
				// The raw string always uses sqlType. The display string is formatted only when
				// format is non-blank, so a format of "  " counts as blank and the display equals
				// the raw value.
				String realValue = value2UnFormattedlString(value, sqlType);
				String dispValue = null;
				// without a format the display value is the raw value
				if(format == null || format.trim().length() == 0) {
					dispValue = realValue;
				} else {
					dispValue = value2String(value, sqlType, format, true);
				}
				jsonValue.put("real", realValue);
				jsonValue.put("disp", dispValue);
				valueList.put(jsonValue);
			}
		}
		// "list" is always present and is empty when getValues returns null. "unlist" is added
		// only for a non-null list, so with ValuesDataModelImpl, whose getUnAvailableValues
		// returns null, it never appears.
		o.put("list", valueList);
		List<WDbValue> unValues = dataModel.getUnAvailableValues();
		if(unValues != null) {
			JSONArray unValueList = new JSONArray();
			Iterator<WDbValue> it = unValues.iterator();
			while(it.hasNext()) {
				JSONObject jsonValue = new JSONObject();
				WDbValue value = it.next();
				String realValue = value2UnFormattedlString(value, sqlType);
				String dispValue = null;
				// without a format the display value is the raw value
				if(format == null || format.trim().length() == 0) {
					dispValue = realValue;
				} else {
					dispValue = value2String(value, sqlType, format, true);
				}
				jsonValue.put("real", realValue);
				jsonValue.put("disp", dispValue);
				unValueList.put(jsonValue);
			}
			o.put("unlist", unValueList);
		}
		List<Integer> availIndexs = dataModel.getAvailableIndexs();
		if(availIndexs != null) {
			JSONArray availJSON = JSONArray.listToJSONArray(availIndexs);
			o.put("aIndexs", availJSON);
		}
		if(curValues != null) {
			JSONArray vs = new JSONArray();
			int size = curValues.size();
			for(int i = 0; i < size; i ++) {
				vs.put(curValues.get(i));
			}
			o.put("current", vs);
		}
		o.put("sqlType", Integer.valueOf(sqlType));
		// Stores the default pattern in the field itself. The values above were already built
		// while format was null, so they used raw display strings. A later call sees the stored
		// pattern and formats its display strings whenever that pattern is non-blank.
		if(format == null) {
			format = StringUtil.getDefaultFormatPattern(sqlType);
		}
		o.put("format", format);

		return o;
	}
}

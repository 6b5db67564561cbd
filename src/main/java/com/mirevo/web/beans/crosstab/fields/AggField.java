/*
 * Holds one aggregate value of a crosstab cell: render takes the display text and optional value
 * from the values array before the inherited rendering, and toJSONObject writes out position,
 * size, text, value, the fid and any conditional style.
 */
package com.mirevo.web.beans.crosstab.fields;

import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.beans.crosstab.AbstractField;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONObject;

public class AggField extends AbstractField {
	private JSONArray values;
	private String fid;

	public AggField(WebRptObject templete, JSONArray values) {
		super(templete);
		this.values = values;
	}

	@Override
	public void render() {
		this.text = (String)values.getString(0);
		// With any other number of entries the value is left as it was rather than copied from the
		// text.
		if(values.size() == 2){
			this.value = (String)values.getString(1);
		}
		super.render();
	}
	
	public void setFid(String fid) {
		this.fid = fid;
	}

	public JSONObject toJSONObject() {
		JSONObject result = new JSONObject();

		result.put("x", this.x);
		result.put("y", this.y);

		result.put("width", this.width);
		result.put("height", this.height);

		result.put("text", this.text);
		result.put("value", this.value);

		result.put("fid", this.fid);
		if (conditionStyle != null) {
			result.put("c", conditionStyle.toJSONObject());
		}

		return result;
	}
	
}

/*
 * Holds the button order of a navigator bar as an int array and maps it to and from a JSON object
 * under the key "order". parse builds a new instance, toJSONObject writes it back, and toString
 * prints that JSON.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

/**
 * 导航条定义
 */
public class NavigatorControlDef implements ResultObject{
	private int[] btnOrder;
	private static final long serialVersionUID = -2624794074942951669L;
	
	public NavigatorControlDef() {
		
	}

	/**
	 * 按钮顺序
	 */
	public int[] getBtnOrder() {
		return btnOrder;
	}
	
	public void setBtnOrder(int[] btnOrder) {
		this.btnOrder = btnOrder;
	}
	
	public static NavigatorControlDef parse(String json) throws JSONException{
		return parse(new JSONObject(json));
	}
	public static NavigatorControlDef parse(JSONObject o){
		NavigatorControlDef def = new NavigatorControlDef();
		//解析btnOrder
		JSONArray orderArra = o.optJSONArray("order");
		// A missing or non-array "order" gives length 0, so the loop is skipped and an empty array
		// is stored rather than null.
		int len = orderArra == null?0:orderArra.length();
		int[] order = new int[len];
		for(int i=0;i<len;i++){
			order[i] = orderArra.optInt(i);
		}
		def.setBtnOrder(order);
		
		return def;
	}
	
	public String getObjectClass() {
		return getClass().getName();
	}
	
	public JSONObject toJSONObject() throws JSONException {
		JSONObject root = new JSONObject();
		// Only an order that was never set, or was set to null, is left out; a parsed empty order
		// is written as an empty array.
		if (btnOrder != null) {
			root.put("order", JSONArray.int1ArrayToJSONArray(btnOrder));
		}
		return root;
	}
	
	@Override
	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (Exception e) {
			return getClass().getName()+"@"+Integer.toHexString(hashCode());
		}
	}
}

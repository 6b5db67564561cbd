/*
 * Base class for data actions that read a key/value definition from "jrd_objdef" and copy chosen
 * keys of it into an adapter description.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.AdapterInfoImpl;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public abstract class GetDataAction extends AbstractAction {

	/**
	 * Accepts a JSON object, a JSON string or a ready KVMapDef. A missing value throws a
	 * WRException with code 524293, and a parse error throws one with code 196610.
	 */
	protected KVMapDef getKVMapDef(ActionParameter Aparam) throws WRException {
		Object DEF = Aparam.getParameter("jrd_objdef");
		if (DEF == null)
			throw new WRException(524293, "jrd_objdef" + "is null.");
		KVMapDef kvMap = null;
		try {
			if (DEF instanceof JSONObject)
				kvMap = KVMapDef.parse((JSONObject) DEF);
			else if (DEF instanceof String)
				kvMap = KVMapDef.parse((String) DEF);
			else 
				kvMap = (KVMapDef) DEF;
		} catch (JSONException e) {
			throw new WRException(196610, e); 
		}
		return kvMap;
	}

	protected void initAdapterInfo(AdapterInfoImpl adapterInfo, KVMapDef kvMap,
			String[] keys) {

		// A null or empty key list leaves the adapter unchanged. Otherwise each non-null value is
		// stored via String.valueOf, so 10 becomes "10".
		if (null == keys || keys.length == 0)
			return;
		for (String key : keys) {
			Object value = kvMap.get(key);
			if (value != null) {
				adapterInfo.setProperty(key, String.valueOf(value));
			}
		}
	}

}

/*
 * Returns the user's saved jrd_resext preference as a ResourceExt. The value is read from the user
 * preferences and parsed from its JSON form. An empty ResourceExt is returned when none is stored.
 */
package com.mirevo.web.modules.dashboard.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.ResourceExt;
import com.mirevo.web.modules.preference.service.util.PreferenceKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class GetLastSessionAction extends AbstractAction {

	@Override
	protected ActionResult _doAction(ActionParameter Aparam) {
		List<String> keys = new ArrayList<String>();
		// Only the jrd_resext key is requested from the preferences.
		keys.add("jrd_resext");

		KVMapDef temp = PreferenceKit.getUserPreference(E.getUserInfo(), null,
				keys);
		if (temp != null && temp.get("jrd_resext") != null) {
			try {
				return new ActionResultImpl(
						ResourceExt.parse((JSONObject) temp
								.get("jrd_resext")));
			} catch (JSONException e) {
				// A stored value that fails to parse is logged and returned as an error result.
				WRException we = new WRException(196610, e);
				Logger.logE(we);
				return new ActionResultImpl(we);
			}
		}
		// With no preferences or no jrd_resext entry the client still gets a fresh ResourceExt
		// rather than nothing.
		return new ActionResultImpl(new ResourceExt());
	}

}

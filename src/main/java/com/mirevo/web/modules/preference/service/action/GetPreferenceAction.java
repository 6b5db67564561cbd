/*
 * Reads the current user's stored preferences. It takes an optional category and key list from the
 * request parameters, passes them to PreferenceKit.getUserPreference, and wraps the returned map
 * as the action result.
 */
package com.mirevo.web.modules.preference.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.modules.preference.service.util.PreferenceKit;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;

public final class GetPreferenceAction extends AbstractAction {
    @Override
    protected ActionResult _doAction(ActionParameter param) {
        String category = (String) param.getParameter("category");
        JSONArray keys = (JSONArray) param.getParameter("keys");

        KVMapDef ret = null;
        try {
            ret = PreferenceKit.getUserPreference(E.getUserInfo(), category, keys);
        } catch (JSONException e) {
            return new ActionResultImpl(new WRException(196610, e));
        }
        return new ActionResultImpl(ret);
    }
}

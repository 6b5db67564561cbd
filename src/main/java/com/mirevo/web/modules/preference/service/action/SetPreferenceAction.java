/*
 * Stores the preferences sent in the prefers object for the current user through
 * PreferenceKit.setUserPreference. It then reads the same keys back with getUserPreference, so the
 * caller receives the values as they are stored after the write.
 */
package com.mirevo.web.modules.preference.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.modules.preference.service.util.PreferenceKit;
import com.mirevo.web.util.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SetPreferenceAction extends AbstractAction {
    @Override
    protected ActionResult _doAction(ActionParameter param) {
        String category = (String) param.getParameter("category");
        JSONObject prefers = (JSONObject) param.getParameter("prefers");

        try {
            PreferenceKit.setUserPreference(E.getUserInfo(), category, prefers);
        } catch (IOException e) {
            return new ActionResultImpl(new WRException(65537, e));
        }

        // The keys are copied into a list because getUserPreference takes a List, while the
        // JSONObject only offers an iterator. Inside a category, keys that were sent as null have
        // been removed by the write, so they come back as null entries.
        List<String> keys = new ArrayList<String>();
        Iterator<String> it = prefers.keys();
        while (it.hasNext()) {
            keys.add(it.next());
        }

        KVMapDef ret = PreferenceKit.getUserPreference(E.getUserInfo(), category, keys);
        return new ActionResultImpl(ret);
    }
}

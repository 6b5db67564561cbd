/*
 * Connects preference requests to the report server's UserPreferenceManager, which stores string
 * values per user under keys. With no category, each preference is its own stored entry, and its
 * text is parsed as JSON where possible. With a category, the whole category is a single stored
 * entry holding a JSON map, and preferences are members of that map. Setting one member therefore
 * means reading the map, merging the change and writing the map back.
 */
package com.mirevo.web.modules.preference.service.util;

import com.mirevo.web.UserInfo;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.service.ServiceContext;
import com.mirevo.web.util.json.JSON;
import com.mirevo.web.util.json.JSONException;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import jet.server.api.UserPreferenceManager;

public final class PreferenceKit {

    /**
     * Fetches the manager anew on every call, from the report server of the ServiceContext
     * singleton.
     */
    public static UserPreferenceManager getUserPreferenceManager() {
        ServiceContext ctx = ServiceContext.getInstance();
        return ctx.getJRRptServer().getUserPreferenceManager();
    }

    @SuppressWarnings("unchecked")
    public static KVMapDef getUserPreference(final UserInfo user, final String category, final List<String> keys) throws JSONException {
        UserPreferenceManager PM = getUserPreferenceManager();
        String userid = user.getUserID();

        KVMapDef retMap = null;
        // There are four cases. No category and no keys returns every stored entry. No category
        // with keys returns just those entries. A category with keys returns those members of the
        // category map. A category alone returns the whole map.
        if (category == null) {
            if (keys == null) {
                retMap = new KVMapDef();
                Properties props = PM.getUserPreference(userid);
                for (Iterator it = props.keySet().iterator(); it.hasNext(); ) {
                    String key = (String) it.next();
                    String tmp = props.getProperty(key);
                    Object val = null;
                    // If parsing throws, the raw stored string is used instead, so plain-text
                    // values still come back.
                    try {
                        val = JSON.parse(tmp);
                    } catch (Exception e) {
                        val = tmp;
                    }
                    retMap.put(key, val);
                }
                return retMap;
            } else {
                retMap = new KVMapDef();
                for (Iterator<String> it = keys.iterator(); it.hasNext(); ) {
                    String key = it.next();
                    String tmp = PM.get(userid, key);
                    Object val = null;
                    try {
                        val = JSON.parse(tmp);
                    } catch (Exception e) {
                        val = tmp;
                    }
                    retMap.put(key, val);
                }
                return retMap;
            }
        } else {
            String tmp = PM.get(userid, category);
            KVMapDef tmpMap = KVMapDef.parse(tmp);
            // Each requested key is put into the result even when the category map has no member
            // for it, so the result always has one entry per requested key.
            if (keys != null) {
                retMap = new KVMapDef();
                for (Iterator<String> it = keys.iterator(); it.hasNext(); ) {
                    String key = it.next();
                    Object val = tmpMap.get(key);
                    retMap.put(key, val);
                }
                return retMap;
            } else {
                retMap = tmpMap;
                return retMap;
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static void setUserPreference(final UserInfo user, final String category, Map<String, Object> prefers) throws IOException {
        UserPreferenceManager PM = getUserPreferenceManager();
        String userid = user.getUserID();

        // Without a category, each non-null value is stored as its toString text under its own
        // key. Null values are skipped, which leaves any existing stored entry unchanged.
        if (category == null) {
            for (Iterator<String> it = prefers.keySet().iterator(); it.hasNext(); ) {
                String key = it.next();
                Object val = prefers.get(key);
                if (val != null) {
                    PM.set(userid, key, val.toString());
                }
            }
            return;
        } else {
            String tmp = PM.get(userid, category);
            KVMapDef tmpMap = null;
            // An unreadable stored category starts over from an empty map, so the write replaces
            // that entry instead of failing.
            try {
                tmpMap = KVMapDef.parse(tmp);
            } catch (JSONException e) {
                tmpMap = new KVMapDef();
            }
            for (Iterator<String> it = prefers.keySet().iterator(); it.hasNext(); ) {
                String key = it.next();
                Object val = prefers.get(key);
                // Merge rule: a non-null value adds or overwrites the member, and a null value
                // deletes it. Members that prefers does not name are kept as they were.
                if (val != null) {
                    tmpMap.put(key, val);
                } else {
                    tmpMap.remove(key);
                }
            }
            // The merged map is written back as one string under the category key.
            PM.set(userid, category, tmpMap.toString());
        }
    }
}

/*
 * Describes a page component's width and height, plus a resize definition for each tabular
 * instance, keyed by instance name. toJSONObject writes the component name as "inst" and nests
 * every non-null ResizeDef under "tabulars". parse reads the same layout back through
 * ResizeDef.parse.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <code>ResizePageDef</code> defines page size.
 */
public class ResizePageDef implements Serializable, JSONObject.JSONObjectable {
    private String compName;
    private int width;
    private int height;
    private Map<String, ResizeDef> rsDefs = new HashMap<String, ResizeDef>();

    public Object toJSONObject() throws JSONException {
        JSONObject o = new JSONObject();
        o.put("inst", this.compName);
        o.put("width", this.width);
        o.put("height", this.height);
        JSONObject r = new JSONObject();
        String rInst;
        for (Iterator<String> rInsts = rsDefs.keySet().iterator(); rInsts.hasNext();) {
            rInst = (String)rInsts.next();
            // Entries mapped to null are left out of "tabulars".
            if (rsDefs.get(rInst) != null) {
                r.put(rInst, ((ResizeDef)rsDefs.get(rInst)).toJSONObject());
            }
        }
        o.put("tabulars", r);
        return o;
    }

    static public ResizePageDef parse(JSONObject o) throws JSONException {
        ResizePageDef def = new ResizePageDef();
        def.setCompName(o.optString("inst"));
        def.setWidth(o.optInt("width"));
        def.setHeight(o.optInt("height"));
        JSONObject r;
        String key;
        JSONObject rs = o.optJSONObject("tabulars");
        if (rs != null)
        for (Iterator<String> keys = rs.keys(); keys.hasNext();) {
            key = keys.next();
            // When a value under "tabulars" is not a JSON object, r is null and ResizeDef.parse
            // returns null. The key is then stored with a null definition, which toJSONObject
            // later skips.
            r = rs.optJSONObject(key);
            ResizeDef rDef = ResizeDef.parse(r);
            def.addResizeDef(key, rDef);
        }
        return def;
    }

    public ResizePageDef() {
    }

    public String getCompName() {
        return this.compName;
    }

    public void setCompName(String compName) {
        this.compName = compName;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Returns the live map, so changes made by the caller change this object.
     */
    public Map<String, ResizeDef> getResizeDefs() {
        return this.rsDefs;
    }

    public void addResizeDef(String inst, ResizeDef r) {
        if (this.rsDefs == null) {
            this.rsDefs = new HashMap<String, ResizeDef>();
        }
        this.rsDefs.put(inst, r);
    }
}

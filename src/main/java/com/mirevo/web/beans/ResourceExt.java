/*
 * Keeps every attribute of a resource extension in one JSON object: a list of ResourceDef under
 * "reslst", an active index under "active", and any other named attributes. The no-argument
 * constructor seeds an empty list and an index of -1. parse wraps a given object and turns its
 * "reslst" array into ResourceDef objects.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final public class ResourceExt implements ResultObject {
    public final static transient String RESLIST = "reslst";
    public final static transient String ACTIVE = "active";

    private JSONObject attrs;

    private static final long serialVersionUID = 5494924476825130413L;

    public ResourceExt() {
        attrs = new JSONObject();
        setAttribute(RESLIST, new ArrayList<ResourceDef>());
        setAttribute(ACTIVE, -1);
    }

    /**
     * Uses the given object as is, without adding "reslst" or "active". getResources and
     * getActiveIndex therefore depend on the object already holding those keys.
     */
    public ResourceExt(JSONObject attrs) {
        this.attrs = attrs;
    }

    /**
     * The cast succeeds after the default constructor or parse, since both store a Java List under
     * this key.
     */
    public List<ResourceDef> getResources() {
        return (List<ResourceDef>) attrs.get(RESLIST);
    }

    public void addResource(ResourceDef res) {
        List<ResourceDef> list = getResources();
        list.add(res);
    }

    public int getActiveIndex() {
        return (Integer) attrs.get(ACTIVE);
    }

    public void setActiveIndex(int activeIndex) {
        attrs.put(ACTIVE, activeIndex);
    }

    public Object getAttribute(String name) {
        return attrs.get(name);
    }

    public void setAttribute(String name, Object value) {
        attrs.put(name, value);
    }


    public String getObjectClass() {
        return getClass().getName();
    }


    public String toString() {
        try {
            return toJSONObject().toString();
        } catch (JSONException e) {
            return super.toString();
        }
    }


    public Object toJSONObject() throws JSONException {
        // Returns the internal object itself, so changes made through it affect this instance.
        return attrs;
    }

    static public ResourceExt parse(String json) throws JSONException {
        return parse(new JSONObject(json));
    }

    static public ResourceExt parse(JSONObject o) {
        // The wrapped object is the caller's own, so replacing "reslst" below changes the caller's
        // JSONObject too. Elements that are not JSON objects become null entries, because
        // ResourceDef.parse returns null for null input.
        ResourceExt ret = new ResourceExt(o);
        List<ResourceDef> reses = new ArrayList<ResourceDef>();
        JSONArray ja = ((JSONArray) ret.attrs.get(RESLIST));
        if (ja instanceof JSONArray) {
            for (int i = 0, len = ja.length(); i < len; i++) {
                reses.add(ResourceDef.parse(ja.optJSONObject(i)));
            }
        }
        ret.setAttribute(RESLIST, reses);

        return ret;
    }

}

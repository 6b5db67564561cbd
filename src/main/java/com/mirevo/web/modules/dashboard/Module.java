/*
 * Describes what a gadget renders: a type string, compared case-insensitively against "url",
 * "html" or "obj", and a parameter map. The url, content and method accessors are shortcuts that
 * read and store those named entries in the same map, which is also written and read under
 * "params".
 */
package com.mirevo.web.modules.dashboard;

import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.io.Serializable;

public final class Module implements Serializable, JSONObject.JSONObjectable {

    /**
     * <strong>url</strong> - open url:<br/>
     *     <i>url - input parameter - url to open</i><br/>
     * <strong>htm</strong> - render html:<br/>
     *     <i>content - input parameter - actual html to render</i><br/>
     * <strong>obj</strong> - gadget can be initialized/or rendered using java object(s), and can be refreshed with new java object.<br/>
     */
    public static transient String TYPE_URL = "url";
    /**
     * The HTML type's value is "html", so "htm" does not match isHtm.
     */
    public static transient String TYPE_HTM = "html";
    public static transient String TYPE_OBJ = "obj";

    private String type;
    private KVMapDef params;	// initial params

    private static final long serialVersionUID = -6900998142188063966L;


    public boolean isUrl() {
        return TYPE_URL.equalsIgnoreCase(type);
    }
    public boolean isHtm() {
        return TYPE_HTM.equalsIgnoreCase(type);
    }
    public boolean isObj() {
        return TYPE_OBJ.equalsIgnoreCase(type);
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public String getUrl() {
        return (String)getParameter("url");
    }
    public void setUrl(String url) {
        addParameter("url", url);
    }
    public String getContent() {
        return (String)getParameter("content");
    }
    public void setContent(String content) {
        addParameter("content", content);
    }
    public String getMethod() {
        return (String)getParameter("method");
    }
    public void setMethod(String method) {
        addParameter("method", method);
    }
    public KVMapDef getParameters() {
        return params;
    }
    /**
     * Reads the map directly without creating it, so params must already exist, for instance after
     * an addParameter call.
     */
    public boolean hasParameter(String name) {
        return params.containsKey(name);
    }
    public Object getParameter(String name) {
        return params.get(name);
    }
    /**
     * Creates the map on first use. Putting an existing key replaces its value, which is how
     * Gadget caches parsed parameters.
     */
    public void addParameter(String key, Object value) {
        if (params==null)
            params = new KVMapDef();
        params.put(key, value);
    }


    @Override
    public Object toJSONObject() throws JSONException {
        JSONObject o = new JSONObject();
        // The type is always written; params only when the map exists.
        o.put("type", type);
        if (params!=null)
            o.put("params", params.toJSONObject());
        return o;
    }


    /**
     * Returns null when the input is null; otherwise params holds whatever KVMapDef.parse returns
     * for the "params" object.
     */
    public static Module parse(JSONObject o) throws JSONException {
        Module def = null;
        if (o instanceof JSONObject) {
            def = new Module();
            def.setType(o.optString("type"));
            JSONObject jparams = o.optJSONObject("params");
            def.params = KVMapDef.parse(jparams);
        }
        return def;
    }

}

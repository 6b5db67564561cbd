package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.Collection;

/**
 * A named style with an optional description. Its identity is the name, which is fixed at
 * construction.
 */
public final class ReportStyleImpl implements ReportStyle {
    private String styleName;
    private String styleDesc;
    private static final long serialVersionUID = -3676109015006105288L;

    /**
     * Construct a ReportStyle object.
     *
     * @param name The name of the report style.
     */
    public ReportStyleImpl(String name) {
        styleName = name;
    }

    /**
     * Get the name of the report style.
     *
     * @return The name of the report style.
     */
    public String getName() {
        return styleName;
    }

    /**
     * Get the description of the report style.
     *
     * @return The description of the specified report style.
     */
    public String getDescription() {
        return styleDesc;
    }


    /**
     * Set the description for this style.
     *
     * @param desc The description of a style.
     */
    public void setDescription(String desc) {
        styleDesc = desc;
    }

    /**
     * Get the JSON string format of the object.
     *
     * @return the JSON string format of the object.
     */
    public String toString() {
        try {
            return toJSONObject().toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return super.toString();
        }
    }

    /**
     * encode as JSONObject
     *
     * @return JSONObject
     * @throws com.mirevo.web.util.json.JSONException
     *
     */
    public JSONObject toJSONObject() throws JSONException {
        // Null fields are left out, so a style with no description has no "desc" key.
        JSONObject root = new JSONObject();
        if (styleName != null) root.put("styleName", styleName);
        if (styleDesc != null) root.put("desc", styleDesc);
        return root;
    }

    /**
     * Writes only the style names, not descriptions, as a flat array in iteration order. An empty
     * collection gives an empty array.
     */
    static public JSONArray toJSONObject(Collection<ReportStyle> list) {
        JSONArray root = new JSONArray();
        for (ReportStyle rs : list) {
            root.put(rs.getName());
        }
        return root;
    }

    public String getObjectClass() {
        return getClass().getName();
    }

}

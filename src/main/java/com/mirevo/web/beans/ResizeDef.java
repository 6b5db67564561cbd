/*
 * Carries one resize request or result as strings and flags: new, old and vertical sizes, a
 * direction, a reference point, row and column indexes, and the names of changed fields.
 * toJSONObject and parse convert it to and from a JSON object using short keys, so the two methods
 * must agree on key names. v_size goes under "vsize", o_size under "osize", ov_size under "ovsize"
 * and changedFields under "fields".
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ResizeDef implements ResultObject {
    private static final long serialVersionUID = 8933677875500292776L;

    /**
     * Sizes are kept as strings and are never parsed as numbers in this class.
     */
    private String size; // new size
    private String o_size; // old size
    private String v_size;//applet default height
    private String ov_size;//old applet default height
    private String increase;
    private String referPoint;

    private boolean autoresize = false;

    // TWebViewer parameters
    private boolean increaseTable = true;
    private String colIdx;
    private String rowIdx;

    private boolean resizeTabular = false;

    // multi-tabular
    private List<String> changedFields = null;

    public final String getSize() {
        return size;
    }

    public final void setSize(String ns) {
        size = ns;
    }

    public final String getVerticalSize() {
        return v_size;
    }

    public final void setVerticalSize(String ns) {
        v_size = ns;
    }

    public final String getOriginalSize() {
        return o_size;
    }

    public final void setOriginalSize(String o_s) {
        o_size = o_s;
    }

    public final String getOriVerSize() {
        return ov_size;
    }

    public final void setOriVerSize(String ov_s) {
        ov_size = ov_s;
    }


    public final String getIncrease() {
        return increase;
    }

    public final void setIncrease(String dir) {
        increase = dir;
    }

    public final String getReferPoint() {
        return referPoint;
    }

    public final void setReferPoint(String ref) {
        referPoint = ref;
    }

    public boolean isIncreaseTable() {
        return increaseTable;
    }

    public void setIncreaseTable(boolean increaseTable) {
        this.increaseTable = increaseTable;
    }

    public boolean isAutoResize() {
        return autoresize;
    }

    public void setAutoResize(boolean autoresize) {
        this.autoresize = autoresize;
    }

    public String getColIdx() {
        return colIdx;
    }

    public void setColIdx(String idx) {
        this.colIdx = idx;
    }

    public String getRowIdx() {
        return rowIdx;
    }

    public void setRowIdx(String idx) {
        this.rowIdx = idx;
    }

    public boolean isResizeTabular() {
        return resizeTabular;
    }

    public void setResizeTabular(boolean resizeTabular) {
        this.resizeTabular = resizeTabular;
    }

    public List<String> getChangedFields() {
        return changedFields;
    }

    public void setChangedFields(List<String> fields) {
        this.changedFields = fields;
    }

    /**
     * String fields and the field list are written only when non-null, while the three flags are
     * always written.
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject root = new JSONObject();
        if (size != null) {
            root.put("size", size);

        }
        if (v_size != null) {
            root.put("vsize", v_size);
        }
        if (o_size != null) {
            root.put("osize", o_size);
        }
        if (ov_size != null) {
            root.put("ovsize", ov_size);
        }
        if (increase != null) {
            root.put("increase", increase);
        }
        if (referPoint != null) {
            root.put("referPoint", referPoint);
        }
        if (rowIdx != null) {
            root.put("rowIdx", rowIdx);
        }
        if (colIdx != null) {
            root.put("colIdx", colIdx);
        }
        if (changedFields != null) {
            root.put("fields", JSONArray.listToJSONArray(changedFields));
        }
        root.put("autoresize", autoresize);
        root.put("increaseTable", increaseTable);
        root.put("resizeTabular", resizeTabular);
        return root;
    }

    static public ResizeDef parse(String json) throws JSONException {
        return parse(new JSONObject(json));
    }

    static public ResizeDef parse(JSONObject o) throws JSONException {
        // Returns null when o is null, since instanceof is false for null. Callers such as
        // ResizePageDef.parse can therefore receive a null definition.
        ResizeDef def = null;
        if (o instanceof JSONObject) {
            def = new ResizeDef();
            def.increase = o.optString("increase", null);
            def.referPoint = o.optString("referPoint", null);
            // A missing "size" becomes "0" rather than null. An object serialized with a null size
            // therefore comes back with size "0".
            def.size = o.optString("size", "0");
            def.v_size = o.optString("vsize", null);
            def.o_size = o.optString("osize", null);
            def.ov_size = o.optString("ovsize", null);
            def.autoresize = o.optBoolean("autoresize", false);
            // These defaults match the field initializers, so a flag missing from the JSON keeps
            // the value a new object would have: true for increaseTable, false for the other two.
            def.increaseTable = o.optBoolean("increaseTable", true);
            def.colIdx = o.optString("colIdx", null);
            def.rowIdx = o.optString("rowIdx", null);
            def.resizeTabular = o.optBoolean("resizeTabular", false);

            // changedFields stays null when "fields" is absent; otherwise each element is read as
            // a string through optString.
            JSONArray arra = o.optJSONArray("fields");
            if (arra != null) {
                List<String> fields = new ArrayList<String>();
                for (int i = 0, len = arra.length(); i < len; i++) {
                    fields.add(arra.optString(i));
                }
                def.setChangedFields(fields);
            }
        }

        return def;
    }

    public String getObjectClass() {
        return getClass().getName();
    }
}

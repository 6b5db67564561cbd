package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The class that defines a resource, which includes the resource path, type, and
 * other attributes.
 */
final public class ResourceDef implements ResultObject {
    // for embedded resource
    public final static transient String EMBEDDED_URL_SEPARATOR = "!/";
    /**
     * -1 (type, version) and 0 (lastModify) mean "unset". toJSONObject omits them and parse
     * restores them as the defaults.
     */
    private int type = -1;
    /**
     * Full path. It may contain EMBEDDED_URL_SEPARATOR, where the part after it names an entry
     * inside the resource before it.
     */
    private String name;// map to name
    private int version = -1;// map to ver
    private long lastModify = 0L;// map to last
    private boolean isRealPath;// map to real
    private String realPath;// map to path
    private String dispName;// map to dname
    private String description;// map to desc
    private int permission = 1;// map to permission
    private JSONObject dependence;
    private List<String> sheets;
    private transient Object attached;

    final static public transient int TYPE_NEWRES = 0;

    private static final long serialVersionUID = 2734923706710768975L;

    public ResourceDef() {
    }

    /**
     * The varargs type is optional; only the first value is used. setPath runs first, so a null
     * resName throws IllegalArgumentException before any field is set.
     */
    public ResourceDef(String resName, int ver, boolean isRealPath, int... type) {
        setPath(resName);
        this.version = ver;
        this.isRealPath = isRealPath;
        if (type != null && type.length > 0) {
            this.type = type[0];
        }
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Get the path from resource, the embedded string will be removed.
     *
     * @return The non-embedded path from the resource.
     */
    public String getPath() {
        // Example: "a.cls!/b/x.rpt" gives "a.cls". A name with no separator is returned whole.
        int p = indexOfEmbeddedSeparator0(name);
        return p == -1 ? name : name.substring(0, p);
    }

    /**
     * Get the full path from resource including the embedded string.
     *
     * @return The full path from the resource.
     */
    public String getFullPath() {
        return name;
    }

    /**
     * Determine whether the specified resource is an embedded resource.
     *
     * @return If true, then the specified resource is an embedded resource.
     */
    public boolean isEmbeddedResource() {
        if (indexOfEmbeddedSeparator0(name) != -1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses the first occurrence only. A later "!/" stays part of the embedded path.
     */
    static private int indexOfEmbeddedSeparator0(String s) {
        return s.indexOf(EMBEDDED_URL_SEPARATOR);
    }

    /**
     * Get the embedded path from the embedded resource.
     *
     * @return The embedded path from the embedded resource.
     */
    public String getEmbeddedPath() {
        int p = indexOfEmbeddedSeparator0(name);
        // Skips the two separator characters. "a.cls!/b/x.rpt" gives "b/x.rpt", and a name with no
        // separator gives "".
        return p != -1 ? name.substring(p + 2) : "";
    }

    /**
     * The resource (or external resource) path for locating the resource.
     *
     * @return System-specific path for locating the resource
     */
    public String getRealPath() {
        // When isRealPath is set, the stored realPath is ignored and the non-embedded part of the
        // name is used.
        return isRealPath ? getPath() : realPath;
    }

    /**
     * Set the resource path.
     *
     * @param resName This is the full path for the resource including the
     *                embedded string.
     */
    public void setPath(String resName) {
        if (resName == null) {
            throw new IllegalArgumentException("The name can not be null");
        }
        this.name = resName;
    }

    /**
     * Set the system-specific path for locating the resource.
     * Note: If the full path is the system-specific path, then it is not necessary to set this.
     *
     * @param path System-specific path for locating the resource.
     */
    public void setRealPath(String path) {
        this.realPath = path;
    }

    /**
     * Get the resource version.
     *
     * @return Resource version.
     */
    public int getVersion() {
        return this.version;
    }

    /**
     * Set the resource version.
     *
     * @param verNum Resource version.
     */
    public void setVersion(int verNum) {
        this.version = verNum;
    }

    public boolean isRealPath() {
        return isRealPath;
    }

    public void setIsRealPath(boolean b) {
        isRealPath = b;
    }

    public String getDisplayName() {
        return dispName;
    }

    public void setDisplayName(String name) {
        this.dispName = name;
    }

    /**
     * Gets the description of the specified resource.
     *
     * @return The description of the specified resource.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the description of the specified resource.
     *
     * @param description The description of the specified resource.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Gets the user-selected sheets of the specified report resource.
     *
     * @return The user-selected sheets of the specified resource.
     */
    public List<String> getReportSheets() {
        return sheets;
    }


    /**
     * Null sheet IDs are stored as given, but toJSONObject skips them.
     */
    public void addSheet(String sheetID) {
        if (sheets == null) {
            sheets = new ArrayList<String>();
        }
        sheets.add(sheetID);
    }

    /**
     * Get the last modified time of the specified resource.
     *
     * @return The last modified time of the specified resource.
     */
    public long getLastModify() {
        return this.lastModify;
    }

    /**
     * Set the last modified time of the specified resource.
     *
     * @param last The last modified time of the specified resource.
     */
    public void setLastModify(long last) {
        this.lastModify = last;
    }

    public int getPermission() {
        return permission;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    /**
     * Add dependence information, including resource reference and attributes.
     *
     * @param name  The name of the attribute
     * @param value The value of the attribute. This will be accessed by JSONObject.
     */
    public void addDependent(String name, Object value) {
        // Values are stored in a JSONObject, so they must be types that JSONObject accepts.
        if (dependence == null) {
            dependence = new JSONObject();
        }
        dependence.put(name, value);
    }

    public Object getDependent(String name) {
        return dependence != null ? dependence.opt(name) : null;
    }


    public String toString() {
        try {
            return toJSONObject().toString();
        } catch (Exception e) {
            // Fallback that does not depend on any field, matching Object.toString.
            return getClass().getName() + "@" + Integer.toHexString(hashCode());
        }
    }


    public JSONObject toJSONObject() throws JSONException {
        JSONObject root = new JSONObject();
        // "name" is always written. "permission" is always written even at its default of 1.
        root.put("name", name);
        if (version != -1) root.put("ver", version);
        if (lastModify != 0) root.put("last", lastModify);
        root.put("permission", permission);
        if (isRealPath) root.put("real", isRealPath);
        if (type != -1) root.put("type", type);
        if (dispName != null) root.put("dname", dispName);
        if (description != null) root.put("desc", description);
        if (realPath != null) root.put("path", realPath);

        if (sheets != null) {
            JSONArray jsheets = new JSONArray();
            for (String sheet : sheets) {
                if (sheet != null) jsheets.put(sheet);
            }
            root.put("sheets", jsheets);
        }

        if (dependence != null) root.put("dependence", dependence);
        return root;
    }

    static public ResourceDef parse(String json) throws JSONException {
        return parse(new JSONObject(json));
    }


    /**
     * Returns null for a null o. A missing "name" makes the constructor throw
     * IllegalArgumentException. "path" is read back into realPath.
     */
    static public ResourceDef parse(JSONObject o) {
        ResourceDef def = null;
        if (o instanceof JSONObject) {
            def = new ResourceDef(o.optString("name", null), o.optInt("ver", -1), o.optBoolean("real", false));
            def.lastModify = o.optLong("last", 0);
            def.type = o.optInt("type", -1);
            def.dispName = o.optString("dname", null);
            def.description = o.optString("desc", null);
            def.realPath = o.optString("path", null);
            def.permission = o.optInt("permission", 1);
            JSONArray jsheets = o.optJSONArray("sheets");
            if (jsheets != null) {
                for (int i = 0, len = jsheets.length(); i < len; i++) {
                    // A non-string element is added as null, which toJSONObject later drops.
                    def.addSheet(jsheets.optString(i, null));
                }
            }
            // Shares the parsed JSONObject instead of copying it, so changes through addDependent
            // also change o.
            def.dependence = o.optJSONObject("dependence");
        }

        return def;
    }

    public ID getResourceID() {
        // Uses the full name, including any embedded part. A change of version or last-modified
        // time feeds a different input to getUniqueID.
        return makeID(name, version, lastModify);
    }

    static public ID makeID(String realPath, int ver, long last) {
        return Tools.getUniqueID(new String[]{realPath, Integer.toString(ver), Long.toString(last)});
    }

    public Object getAttachedObject() {
        return attached;
    }

    public void setAttachedObject(Object obj) {
        attached = obj;
    }

    public String getObjectClass() {
        return getClass().getName();
    }
}

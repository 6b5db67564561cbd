/*
 * Reads property-key lists from line-based resource files, one file per component type. It has two
 * forms. getPropertyList(type, compName) returns PropertyImpl objects that carry the disabled,
 * parent, child and OLE flags. getPropertyList(type) returns the bare key names and caches them by
 * type. Both forms map the type through the parallel TYPES and FILES arrays and fall back to
 * group.properties. Both also apply the same line rules: "*" lines and blank lines are skipped,
 * "!" marks a key as disabled, and the next character is a marker that is removed from the name.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.PropertyImpl;
import com.mirevo.web.util.Tools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;

public class PropertiesLoader {
    /**
     * Fixed property-name lists for field cells, group common parts, group name cells and row
     * cells. isIn gives a membership test over arrays of this kind.
     */
    public static String[] FORFIELDCELLLIST = {"padding-left", "padding-right","padding-bottom","padding-top",
            "Background","HorizontalAlignment","VerticalAlignment"};
    public static String[] FORGROUPCOMMONLIST = {"padding-left", "padding-right","padding-bottom","padding-top",
            "Background","HorizontalAlignment","VerticalAlignment"};
    public static String[] FORGROUPNAMECELLLIST = {"BorderWidth", "BorderColor", "RightLine", "LeftLine", "BottomLine",
            "TopLine"};
    public static String[] FORROWCELLLIST = {"RightLine", "LeftLine", "BottomLine", "TopLine",
            "Background","BorderWidth","BorderColor"};
    private static String SUBFIX = ".properties";
    public static String GROUP = "group";
    public static String GROUPNAME = "groupName";
    public static String GROUPNAMECELL = "groupNameCell";
    public static String BINDFIELD = "bindField";
    public static String BINDCELL = "bindCell";
    public static String HEADLABEL = "headerLabel";
    public static String HEADCELL = "headerCell";

    /**
     * Kept in the same order as FILES. A type's position here selects its resource file, e.g.
     * HEADLABEL at index 5 selects "label.properties".
     */
    public static String[] TYPES = {
        GROUP,
        GROUPNAME,
        GROUPNAMECELL,
        BINDFIELD,
        BINDCELL,
        HEADLABEL,
        HEADCELL
    };
    public static String[] FILES = {
        GROUP + SUBFIX,
        GROUPNAME + SUBFIX,
        GROUPNAMECELL + SUBFIX,
        BINDFIELD + SUBFIX,
        BINDCELL + SUBFIX,
        "label" + SUBFIX,
        "labelCell" + SUBFIX
    };



    /**
     * Cache for the name-only getPropertyList(type). Every caller asking for the same type gets
     * the same array instance.
     */
    private static Hashtable<String, String[]> propHash = new Hashtable<String, String[]>();

    /**
     * Not cached, because each PropertyImpl is stamped with compName. Each call reads the resource
     * again and returns new objects. An unknown or null type reads group.properties.
     */
    public static PropertyImpl[] getPropertyList(String type, String compName) {
        String file = GROUP + SUBFIX;
        int idx = getIndex(type, TYPES);
        if (idx != -1) {
            file = FILES[idx];
        }
        return loadPropertyKeys(file, compName);
    }
    private static PropertyImpl[] loadPropertyKeys(String file, String compName) {
        ArrayList<PropertyImpl> pkeys = new ArrayList<PropertyImpl>();
        InputStream ins = null;
        BufferedReader rd = null;
        try {
            ins = Tools.getResourceAsStream(file);
            rd = new BufferedReader(new InputStreamReader(ins));
            String item = null;
            while ((item = rd.readLine()) != null) {
                // Lines starting with "*" are comments, and blank or whitespace-only lines are
                // skipped.
                if (item.startsWith("*") || item.trim().length() == 0)
                    continue;
                boolean disabled = item.startsWith("!");
                String key = item;
                // After the "!" is removed, a "-" is added in front unless the key already starts
                // with one of the markers ~ ^ @ &. This way substring(1) below always drops a
                // marker, not part of the name. For example, "!width" becomes "-width" and then
                // "width" (disabled), while "!^border" becomes "^border" and then "border"
                // (disabled, with parent "-").
                if (disabled) {
                    key = item.substring(1);
                    if (key.startsWith("~") || key.startsWith("^") || key.startsWith("@") || key.startsWith("&"))
                        ;
                    else
                        key = "-" + key;
                }
                // The first character of every line that is kept is treated as a marker and
                // dropped. So "~height" gives "height", while an unmarked line such as "height"
                // would give "eight".
                PropertyImpl property = new PropertyImpl(key.substring(1));
                property.setComponentName(compName);
                property.setDisabled(disabled);
                // Only one marker applies per key: ^ sets parent to "-", @ sets child to "-", &
                // flags an OLE control property, and ~ only marks the key.
                if (key.startsWith("^"))
                    property.setParent("-");
                else if (key.startsWith("@"))
                    property.setChild("-");
                else if (key.startsWith("&"))
                    property.setIsOLEControlProperty(true);
                pkeys.add(property);
            }
        } catch (IOException e) {
            // Read failures are turned into a WRException with code 65537, which keeps the
            // IOException as its cause.
            throw new WRException(65537, e);
        } finally {
            // The stream is closed before the reader, and any IOException while closing is
            // ignored.
            if (ins != null)
                try {
                    ins.close();
                    if (rd != null)
                        rd.close();
                } catch (IOException e) {

                }
        }
        PropertyImpl[] names = new PropertyImpl[pkeys.size()];
        pkeys.toArray(names);
        return names;
    }
    /**
     * Exact, case-sensitive match. A null value or a null list gives false.
     */
    public static boolean isIn(String value, String[] list) {
        if (value == null || list == null)
            return false;
        for (String item: list) {
            if (value.equals(item))
                return true;
        }
        return false;
    }

    /**
     * Returns the first matching position or -1. getPropertyList treats -1 as "use
     * group.properties".
     */
    public static int getIndex(String value, String[] list) {
        if (value == null || list == null)
            return -1;
        for (int i = 0; i < list.length; i ++) {
            if (value.equals(list[i]))
                return i;
        }
        return -1;
    }

    public static String[] getPropertyList(String type) {
        // Cached under the requested type itself. An unknown type therefore keeps its own cache
        // entry that holds the group.properties keys.
        String[] ret = propHash.get(type);
        if (ret == null) {
            String file = GROUP + SUBFIX;
            int idx = getIndex(type, TYPES);
            if (idx != -1) {
                file = FILES[idx];
            }
            ret = loadPropertyKeys(file);
            propHash.put(type, ret);
        }
        return ret;
    }
    /**
     * Uses the same line rules as the PropertyImpl form, but keeps only the key name. The ^, @ and
     * & markers are dropped with no flags recorded, so "!^border" and "^border" both yield
     * "border".
     */
    private static String[] loadPropertyKeys(String file) {
        ArrayList<String> pkeys = new ArrayList<String>();
        InputStream ins = null;
        BufferedReader rd = null;
        try {
            ins = Tools.getResourceAsStream(file);
            rd = new BufferedReader(new InputStreamReader(ins));
            String item = null;
            while ((item = rd.readLine()) != null) {
                if (item.startsWith("*") || item.trim().length() == 0)
                    continue;
                boolean disabled = item.startsWith("!");
                String key = item;
                if (disabled) {
                    key = item.substring(1);
                    if (key.startsWith("~") || key.startsWith("^") || key.startsWith("@") || key.startsWith("&"))
                        ;
                    else
                        key = "-" + key;
                }
                pkeys.add(key.substring(1));
            }
        } catch (IOException e) {

            throw new WRException(65537, e);
        } finally {
            if (ins != null)
                try {
                    ins.close();
                    if (rd != null)
                        rd.close();
                } catch (IOException e) {

                }
        }
        String[] names = new String[pkeys.size()];
        pkeys.toArray(names);
        return names;
    }
}

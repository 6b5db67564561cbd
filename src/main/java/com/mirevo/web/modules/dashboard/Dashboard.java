/*
 * Models a dashboard as a container whose children are panels, each holding gadgets, and converts
 * the whole tree to and from JSON. Gadget operations that take a panel id delegate to that panel,
 * while a lookup by gadget id alone walks every panel. An alias map stores a list of column
 * mappings for each key, and a "__keys__" list keeps the key order. toJSONObject writes the alias
 * map beside the resource definition, the serial constant and the shared array, and parse rebuilds
 * panels and aliases from that same layout.
 */
package com.mirevo.web.modules.dashboard;

import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.ui.Component;
import com.mirevo.web.ui.Container;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Dashboard extends Container {

    /**
     * Written out as "serial" by toJSONObject but never read by parse, so every dashboard reports
     * this same value.
     */
    private final int dashVersion = 0x00010100;

    private ResourceDef rDef;		// if tied to datasource/view
    private KVMapDef alias;		    // column (data-source) mapping
    /**
     * Raw JSON array that is stored and written back as-is under "shared"; when it is null the key
     * is left out.
     */
    private JSONArray shared;

    private static final long serialVersionUID = -1643901935625158897L;


    public final int getSerial() {
        return dashVersion;
    }
    public ResourceDef getResourceDef() {
        return rDef;
    }
    public JSONArray getShared() {
        return shared;
    }
    public void setShared(JSONArray shared) {
        this.shared = shared;
    }

    public void setResourceDef(ResourceDef rDef) {
        this.rDef = rDef;
    }

    /**
     * Casts the child with this id to Panel, so the gadget helpers below need every child of a
     * dashboard to be a Panel.
     */
    public Panel getPanel(String id) {
        return (Panel)get(id);
    }
    public void addGadget(String panel, Gadget gadget) {
        getPanel(panel).addGadget(gadget);
    }
    public void addGadget(String panel, int idx, Gadget gadget) {
        getPanel(panel).addGadget(idx, gadget);
    }
    public Gadget delGadget(String panel, String id) {
        return getPanel(panel).delGadget(id);
    }
    public Gadget delGadget(String panel, int idx) {
        return getPanel(panel).delGadget(idx);
    }
    public Gadget getGadget(String panel, String id) {
        return getPanel(panel).getGadget(id);
    }
    /**
     * Scans panels in getAllComponents order and returns the first match, or null if no panel has
     * the id. An id repeated across panels resolves to the earliest panel.
     */
    public Gadget getGadget(String id) {
        List<Component> panels = getAllComponents();
        Gadget gadget = null;
        for (Iterator iterator = panels.iterator(); iterator.hasNext();) {
            Component panel = (Component) iterator.next();
            gadget = ((Panel)panel).getGadget(id);
            if (gadget!=null)
                return gadget;
        }
        return null;
    }
    /**
     * Get all gadget(s) inside the dashboard.
     * @return the gadgets of all panels
     */
    public List<Gadget> getAllGadgets() {
    	List<Gadget> gadgets = new ArrayList<>();
    	List<Component> panels = getAllComponents();
    	for(Component panel : panels) {
    		gadgets.addAll(((Panel) panel).getAllGadgets());
    	}
    	return gadgets;
    	
    }
    /**
     * The "__keys__" entry lists each key once, in first-insertion order. A repeated key appends
     * its mappings to the list already stored instead of replacing it: calling with "k" and [a],
     * then "k" and [b], leaves "__keys__" as ["k"] and "k" as [a, b]. The first list given for a
     * key is stored itself, so later calls extend that list.
     */
    public void setAliasMapping(String key, List<KVMapDef> mappings) {
        if (alias==null) {
            alias = new KVMapDef();
            alias.put("__keys__", new ArrayList<String>());
        }
        ArrayList<String> keys = (ArrayList<String>)alias.get("__keys__");
        if (!keys.contains(key)) {
            keys.add(key);
        }
        List<KVMapDef> _maps = (List<KVMapDef>)alias.get(key);
        if (_maps==null)
            alias.put(key, mappings);
        else
            _maps.addAll(mappings);
    }


    @Override
    public Object toJSONObject() throws JSONException {
        JSONObject o = (JSONObject)super.toJSONObject();
        if (rDef!=null)
            o.put("res", rDef.toJSONObject());
        // An empty alias with "__keys__" is created here so the output always carries the
        // structure parse reads. This also sets the field on the dashboard.
        if (alias==null) {
            alias = new KVMapDef();
            alias.put("__keys__", new ArrayList<String>());
        }
        o.put("alias", alias.toJSONObject());
        o.put("serial", Integer.valueOf(dashVersion));
        if (shared != null) {
            o.put("shared", shared);
        }
        return o;
    }


    public List<Gadget> getGadgets(String containerID) {
        return null;
    }


    public static Dashboard parse(JSONObject o) throws JSONException {
        Dashboard def = new Dashboard();
        Component.parse(def, o);
        def.rDef = ResourceDef.parse(o.optJSONObject("res"));
        // Each "children" entry is a panel id, and that panel's JSON sits on this same object
        // under that id.
        JSONArray ids = o.optJSONArray("children");
        if (ids!=null) {
            int len = ids.length();
            String id;
            for (int i = 0; i < len; i++) {
                id = ids.optString(i);
                Panel c = Panel.parse(o.optJSONObject(id));
                def.add(c);
            }
        }
        // Alias values are read back as JSON arrays. Each key's array is turned into a list of
        // KVMapDef and passed through setAliasMapping, which rebuilds the "__keys__" order.
        KVMapDef alias = KVMapDef.parse(o.optJSONObject("alias"));
        if (alias!=null) {
            JSONArray jkeys = (JSONArray)alias.get("__keys__");
            int len = jkeys.length();
            String key;
            for (int i = 0; i < len; i++) {
                key = (String)jkeys.get(i);
                JSONArray jmaps = (JSONArray)alias.get(key);
                ArrayList<KVMapDef> maps = new ArrayList<KVMapDef>();
                int jen = jmaps.length();
                for (int j = 0; j < jen; j++)
                    maps.add(KVMapDef.parse(jmaps.optJSONObject(j)));
                def.setAliasMapping(key, maps);
            }
        }
        JSONArray sh = o.optJSONArray("shared");
        def.setShared(sh);
        return def;
    }


    @Override
    public String getObjectClass() {
        return Dashboard.class.getName();
    }


    /**
     * Round-trip check: builds two mappings under "key1", prints the JSON, parses it back and
     * prints again so the two outputs can be compared.
     */
    public static void main(String args[]) throws JSONException {
        // test JSONObject
        Dashboard D = DesignerAPI.createDashboard();
        D.setId("test");
        ArrayList<KVMapDef> maps = new ArrayList<KVMapDef>();
        KVMapDef name1 = new KVMapDef();
        name1.put("name", "name1");
        name1.put("enable", Boolean.TRUE);
        maps.add(name1);
        KVMapDef name2 = new KVMapDef();
        name2.put("name", "name2");
        name2.put("enable", Boolean.FALSE);
        maps.add(name2);
        D.setAliasMapping("key1", maps);
        String tmp = D.toJSONObject().toString();
        System.err.println(tmp);
        D = Dashboard.parse(new JSONObject(tmp));
        System.err.println(D.toJSONObject().toString());
    }
}

/*
 * Holds a dashboard panel's gadgets as an ordered container, with add, remove and lookup by id or
 * by index. It rebuilds itself from JSON whose "children" array lists gadget ids, each id keying
 * that gadget's JSON on the same object.
 */
package com.mirevo.web.modules.dashboard;

import com.mirevo.web.ui.Container;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Panel extends Container {

    private static final long serialVersionUID = 4359906699697558164L;


    public void addGadget(Gadget gadget) {
        super.add(gadget);
    }
    public void addGadget(int idx, Gadget gadget) {
        super.add(idx, gadget);
    }
    /**
     * The removed child is cast to Gadget, so only gadgets should be placed in a panel.
     */
    public Gadget delGadget(String id) {
        return (Gadget)super.remove(id);
    }
    public Gadget delGadget(int idx) {
        return (Gadget)super.remove(idx);
    }


    public Gadget getGadget(String id) {
        return (Gadget)get(id);
    }
    public Gadget getGadget(int idx) {
        return (Gadget)get(idx);
    }
    /**
     * Walks the container's ids in iteration order and looks each one up, so the list follows the
     * container order.
     */
    public List<Gadget> getAllGadgets() {
    	List<Gadget> list = new ArrayList<Gadget>(super.size());
    	for(Iterator<String> it = super.iterator();it.hasNext();) {
    		list.add(getGadget(it.next()));
    	}
    	return list;
    }


    public static Panel parse(JSONObject o) throws JSONException {
        Panel def = new Panel();
        Container.parse(def, o);
        JSONArray ids = o.optJSONArray("children");
        if (ids!=null) {
            final int len = ids.length();
            String id;
            for (int i = 0; i < len; i++) {
                id = ids.optString(i);
                // Each id in "children" names the key under which this gadget's JSON is stored on
                // the panel object.
                JSONObject child = o.optJSONObject(id);
                def.add(Gadget.parse(child));
            }
            return def;
        }
        else
            // zero sized panel is acceptable..
            return def;
    }


    @Override
    public String getObjectClass() {
        return Panel.class.getName();
    }


}

/*
 * Collects Property objects either for one named component or as an ordered list, and serializes
 * them as JSON under "comp", "props" and "orderBy". toJSONObject writes "props" as an array in
 * ordered mode and as an object keyed by property name otherwise. parse reads the "orderBy" flag
 * first to choose the constructor and the matching shape of "props". Lookups and removals go to
 * whichever collection the current mode selects.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The constructor sets the mode. The named mode uses compName and a HashMap keyed by exact name.
 * The ordered mode has no compName and uses a list searched ignoring case. The collection for a
 * mode is created when that mode is first chosen.
 */
public final class PropertiesDef implements ResultObject {
	private String compName;
	private HashMap<String, Property> properties;
	private List<Property> orderProperties;
	private boolean orderBy = false;

	private static final long serialVersionUID = -3137925842261853480L;
	
	public PropertiesDef(String compName) {
		this.orderBy = false;
		this.compName = compName;
		this.properties = new HashMap<String, Property>();
	}
	
	public PropertiesDef() {
		this.orderBy = true;
		this.orderProperties = new ArrayList<Property>();
	}
	
	public String getName() {
		return compName;
	}
	
	/**
	 * In named mode a second property with the same name replaces the first; in ordered mode
	 * duplicates are kept in the order they were added.
	 */
	public void addProperty(Property e) {
		if (orderBy) {
			orderProperties.add(e);
		} else {
			properties.put(e.getName(), e);
		}
	}
	
	/**
	 * Ordered mode removes only the first match, so with "Color" and "color" both present,
	 * removing "COLOR" drops the earlier one.
	 */
	public Property removeProperty(String key) {
		if (orderBy) {
			int size = orderProperties.size();
			Property p;
			for (int i = 0; i < size; i++) {
				p = orderProperties.get(i);
				if (p.getName().equalsIgnoreCase(key)) {
					return orderProperties.remove(i);
				}
			}
			return null;
		} else {
			return properties.remove(key);
		}
	}
	
	/**
	 * As with removal, ordered mode returns the first case-insensitive match, while named mode
	 * needs the exact key.
	 */
	public Property get(String key) {
		if (orderBy) {
			int size = orderProperties.size();
			Property p;
			for (int i = 0; i < size; i++) {
				p = orderProperties.get(i);
				if (p.getName().equalsIgnoreCase(key)) {
					return p;
				}
			}
			return null;
		} else {
			return properties.get(key);
		}
	}

	public boolean isOrderBy() {
		return orderBy;
	}

	/**
	 * Switching modes does not move entries: properties added under the other mode stay in its
	 * collection and are not seen by get, removeProperty or getAllProperties until the mode is
	 * switched back.
	 */
	public void setOrderBy(boolean orderBy) {
		this.orderBy = orderBy;
		if (orderBy && orderProperties == null) {
			orderProperties = new ArrayList<Property>();
		} else if (!orderBy && properties == null) {
			properties = new HashMap<String, Property>();
		}
	}

	/**
	 * Names come only from the name map, whatever the mode.
	 */
	public Iterator<String> getAllPropertyNames() {
        return properties.keySet().iterator();        
    }
	
	/**
	 * Get all the Property objects
	 * @return the properties in insertion order if ordered, otherwise the values of the name map
	 */
	public Collection<Property> getAllProperties() {
		if (orderBy) {
			// The ordered list itself is returned, so changes made through it alter this object.
			return this.orderProperties;
		} else {
			return properties.values();
		}
	}
	
	public String toString() {
        try {
            return toJSONObject().toString();
        } catch (Exception ex) {
            return this.getClass().getName() + "@" + Integer.toHexString(this.hashCode());
        }
    }
	
	public JSONObject toJSONObject() throws JSONException {
		JSONObject root = new JSONObject();
        root.put("comp", this.compName);
		if (orderBy) {
			JSONArray jprops = new JSONArray();
			int size = orderProperties.size();
			for (int i = 0; i < size; i++) {
				jprops.put(orderProperties.get(i).toJSONObject());
			}
			root.put("orderBy", true);
			root.put("props", jprops);
		} else {
	        JSONObject jprops = new JSONObject();
	        String key;
	        Property prop;
	        Iterator<String> it = properties.keySet().iterator();
	        while (it.hasNext()) {
	            key = it.next();
	            prop = properties.get(key);
	            // Each entry is keyed by getName at write time, which matches its map key as long
	            // as the name has not changed since addProperty.
	            jprops.put(prop.getName(), prop.toJSONObject());
	        }
	        root.put("props", jprops);
	        root.put("orderBy", false);
		}
        return root;
	}
	
	/**
	 * Ordered mode keeps the array order, while named mode adds entries in the iteration order of
	 * the JSON keys; each element goes through PropertyImpl.parse.
	 */
	public static PropertiesDef parse(JSONObject o) {
		PropertiesDef def = null;
		boolean orderBy = o.optBoolean("orderBy", false);
		if (o instanceof JSONObject) {
			if (orderBy) {
				def = new PropertiesDef();
				Property prop;
				JSONArray propArr = o.optJSONArray("props");
				int len = propArr.length();
				JSONObject jp;
				for (int i = 0; i < len; i++) {
					jp = propArr.optJSONObject(i);
					prop = PropertyImpl.parse(jp);
					def.addProperty(prop);					
				}
			} else {
				String compName = o.optString("comp");
				def = new PropertiesDef(compName);
				JSONObject props = o.optJSONObject("props");
				if (props != null) {
					Iterator<?> it = props.keys();
					String key;
					JSONObject jp;
					Property prop;
					
					while (it.hasNext()) {
						key = (String) it.next();
						jp = props.optJSONObject(key);
						prop = PropertyImpl.parse(jp);
						def.addProperty(prop);
					}
				}			
			}
		}
		return def;
	}
	public static PropertiesDef parse(String str) throws JSONException {
		return parse(new JSONObject(str));
	}

	public String getObjectClass() {
		return this.getClass().getName();
	}
}

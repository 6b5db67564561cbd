/*
 * Component that keeps its children in two linked structures: an ordered list of ids and a map
 * from id to component. Index-based calls go through the list and then the map, while lookups by
 * id use the map directly. Removal by id first finds the index with a linear scan. Serialization
 * adds the layout, the ordered id list, and each child's JSON under its own id.
 */
package com.mirevo.web.ui;

import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Container Def
 * 
 */
public abstract class Container extends Component
{
	private LayoutManager LM;
	
	private List<String> children;
	private Map<String, Component> comps;
	
	public Container() 
	{
		children = new LinkedList<String>();
		comps = new HashMap<String, Component>();
	}
	
	public final void add(Component comp)
	{
		add(children.size(), comp);
	}
	
	/**
	 * idx must be between 0 and size() inclusive. Adding a second component with an id already
	 * present puts that id in the list twice while the map keeps only the newer component, so both
	 * positions return it.
	 */
	public final void add(int idx, Component comp)
	{
		children.add(idx, comp.getId());
		comps.put(comp.getId(), comp);
	}
	
	public final Component remove(int idx)
	{
		// The id leaves the order list before the map, and an index outside the list throws before
		// the map is touched.
		String id = children.remove(idx);
		return comps.remove(id);
	}
	
	public final Component remove(String id)
	{
		int idx = getCompIndex(id);
		if( idx == -1 ) return null;
		
		return remove(idx);
	}
	
	public final Component get(int idx)
	{
		String id = children.get(idx);
		return comps.get(id);
	}
	
	public final Component get(String id)
	{
		return comps.get(id);
	}
	
	public final int getCompIndex(String id)
	{
		int len = children.size();
		for (int i = 0; i < len; i++) 
		{
			if( children.get(i).equals(id) ) return i;
		}
		
		return -1;
	}
	
	public final int size()
	{
		return children.size();
	}
	
	public final Iterator<String> iterator()
	{
		return children.iterator();
	}
	
	public final List<String> getAllComponentIDs()
	{
		// Returns the backing list itself, so changes to it change this container's order.
		return children;
	}
	
	public final List<Component> getAllComponents()
	{
		List<Component> list = new ArrayList<Component>();
		
		int len = size();
		for (int i = 0; i < len; i++) 
		{
			list.add(get(i));
		}
		
		return list;
	}
	
	public final LayoutManager getLayoutManager() 
	{
		return LM;
	}
	
	public final void setLayoutManager(LayoutManager lM) 
	{
		LM = lM;
	}
	
	private static final long serialVersionUID = 2583100687550721286L;
	
	@Override
	public Object toJSONObject() 
		throws JSONException 
	{
		JSONObject o = (JSONObject) super.toJSONObject();
		if( LM != null ) o.put("layout", LM.toJSONObject());
		
		o.put("children", JSONArray.listToJSONArray((List) children));
		
		int len = size();
		for (int i = 0; i < len; i++) 
		{
			Component comp = get(i);
			o.put(comp.getId(), comp.toJSONObject());
		}
		
		return o;
	}
	
	public static void parse(Container def, JSONObject o) 
			throws JSONException
	{
		Component.parse(def, o);
		
		JSONObject jlayout = o.optJSONObject("layout");
		// When jlayout is null, LayoutManager.parse returns null, so the container ends up with no
		// layout.
		LayoutManager lm = LayoutManager.parse(jlayout);
		
		def.setLayoutManager(lm);
	}
}

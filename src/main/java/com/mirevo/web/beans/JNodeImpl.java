/*
 * Builds a tree of typed resource nodes on Atom, where each node keeps a slash-separated path that
 * insertChild rewrites for the whole inserted subtree. The path and the attributes feed getID,
 * toJSONObject writes Atom fields, attributes and children recursively, and toMap flattens a tree
 * into a ResourceMap that finds leaf nodes by a key built from data source, query and instance
 * names.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public final class JNodeImpl
	extends Atom implements JNode
{
	public static final transient String UUID = "id";	
	public static final transient String DESC = "desc";	
	public static final transient String DEM = ".";
	public static final transient String KEY = "key";
	
	/**
	 * Path of the parent chain ending in this node's name and a slash; a node that was never
	 * inserted keeps "/".
	 */
	private String path;
	private List<JNode> nodes;
	private Properties attrs;
	
	private static final long serialVersionUID = 5046506202823480972L;
	
	public JNodeImpl(int type, String name){
		path = "/";
        super.setResourceType(type);
        super.setInstName(name);
        attrs = new Properties();
    }
	
	public JNodeImpl(int type){
		this(type, "");
	}
	
	public int getType(){
		return super.getResourceType();
	}
	
	/**
	 * The old id is removed first so it does not feed into the new one, which is built from the
	 * path and the remaining attributes and then stored back as the "id" attribute.
	 */
	public String getID(){
		attrs.remove(UUID);
		String id = Tools.getUniqueID(new String[]{path, attrs.toString()}).toString();
		setAttribute(UUID, id);
		return id;
	}
	
	public String getAttribute(String key){
		return attrs.getProperty(key);
	}
	
	public void setAttribute(String key, String value){
		attrs.setProperty(key, value);
	}
	
	public Properties getAttributes(){
		return attrs;		
	}
    
    public String getDescription(){
    	return getAttribute(DESC);
    }
    
    public void setDescription(String desc){
    	setAttribute(DESC, desc);
    }
    
    public String getName(){
    	return super.getInstName();    	
    }
    
    public void setName(String name){
    	super.setInstName(name);
    }

    public String getValue(){
    	return super.getDispName();
    }
    
    public void setValue(String value){
    	super.setDispName(value);
    }
   
    /**
     * The child list is made on first insert, and the index follows List.add rules, so it must lie
     * between 0 and size(). The cast means only JNodeImpl children can be inserted.
     */
    public void insertChild(int index, JNode node){
    	if(nodes == null){
    		nodes = new LinkedList<JNode>();
    	}
    	nodes.add(index, node);
    	((JNodeImpl)node).adjustPath(path);
    }
    
    /**
     * Recomputes this node's path from the parent's and repeats for every descendant: inserting
     * "b" under "a", whose path is "/a/", gives "/a/b/", and b's child "c" becomes "/a/b/c/".
     */
    private void adjustPath(String parent){
    	path = parent + (getName() + "/");
    	if(nodes==null || nodes.size()<=0){
    		return;
    	}
    	for(JNode node :nodes){
    		((JNodeImpl)node).adjustPath(path);
    	}    	
    }
    
    public void insertChild(JNode node){
    	insertChild(size(), node);
    }
    
    /**
     * The removed child keeps its old path; it changes only when the child is inserted again.
     */
    public JNode removeChild(int index){
    	return nodes==null ? null : nodes.remove(index);
    }
    
    public JNode getChild(int index){    	
    	return nodes==null ? null : nodes.get(index);
    }
    
    public Collection<JNode> getChildren(){
    	return nodes;
    }
    
    public int size(){
    	return nodes==null ? 0 : nodes.size();
    }
        
    public String getObjectClass(){
        return this.getClass().getName();
    }
    
    public String toString(){
		try{
			return toJSONObject().toString();
		}catch(Exception e){
			e.printStackTrace();
		}
		return super.toString();
    }
    
	/**
	 * Attributes are copied as top-level fields, skipping any whose name equals "key" ignoring
	 * case; children go under "nodes" only when at least one exists.
	 */
	public JSONObject toJSONObject() throws JSONException{
        JSONObject root = super.toJSONObject();
        Enumeration<Object> en = attrs.keys();
        while(en.hasMoreElements()){
        	String key = (String)en.nextElement();
        	if(key.equalsIgnoreCase(KEY)){
        		continue;
        	}
        	String value = attrs.getProperty(key);
        	root.put(key, value);
        }
        
		if(nodes==null || nodes.size()<=0){
			return root;
		}
		JSONArray jnodes = new JSONArray();
		Iterator<JNode> it = nodes.iterator();
		while(it.hasNext()){
			jnodes.put(it.next().toJSONObject());
		}
		root.put("nodes", jnodes);
        return root;
    }
	
	/**
	 * Clears the attributes, then destroys every child depth-first and removes it before dropping
	 * the list.
	 */
	public void destroy(){
		if(attrs != null){
			attrs.clear();
			attrs = null;
		}			
		if(nodes == null){
			return;
		}
		
		Iterator<JNode> it = nodes.iterator();
		JNode node = null;
		while(it.hasNext()){
			node = it.next();
			node.destroy();			
			it.remove();
		}
		nodes = null;
	}
	  
	/**
	 * root must be a JNodeImpl because the ResourceMap is created as its inner instance.
	 */
	public static ResourceMap toMap(JNode root){
		StringBuilder keyBuilder = new StringBuilder();
		Map<String, Atom> map = toMap0(root, new HashMap<String, Atom>(), keyBuilder);
		return ((JNodeImpl)root).new ResourceMap(map);
	}
	
	private static Map<String, Atom> toMap0(JNode node, Map<String, Atom> map, StringBuilder keyBuilder){
		if(map == null){
			map = new HashMap<String, Atom>();			
		}
		// Nodes of types 4 to 8 are treated as leaves and not descended into, even if they have
		// children; nodes of any other type are only walked, never registered.
		switch(node.getType()){
		// leaf resource types are registered under their key attribute
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:		
			String key = node.getAttribute(KEY);
			if(key != null){
				// Keys are stored upper-cased to match the built key that ResourceMap.get looks
				// up. A duplicate key replaces the earlier node.
				map.put(key.toUpperCase(), (Atom)node);				
			}
			break;
		default : 
			if(node.size() > 0){
				Collection<JNode> nodes = node.getChildren();
				for(JNode n : nodes){
					toMap0(n, map, keyBuilder);
				}
			}
			break;
		}
		return map;
	}
	
	public class ResourceMap{
		private Map<String, Atom> map = null;
		private StringBuilder keyBuilder = new StringBuilder();
		public ResourceMap(Map<String, Atom> map){
			this.map = map;
		}
		
		/**
		 * Returns null when no leaf was registered under the built key.
		 */
		public Atom get(String ds, String query, String inst){
			String key = buildNodeKey(ds, query, inst, keyBuilder);
			return map.get(key);
		}
		
		public void clear(){
			map.clear();
		}
	}
	/**
	 * Clears and refills the given builder, mapping a null ds or query to empty: ds "db", query
	 * null and inst "x" give "DB..X".
	 */
	public static String buildNodeKey(String ds, String query, String inst, StringBuilder keyBuilder){
		keyBuilder.delete(0, keyBuilder.length());
		keyBuilder.append(ds==null ? "" : ds);
		keyBuilder.append(DEM);
		keyBuilder.append(query==null ? "" : query);
		keyBuilder.append(DEM);
		keyBuilder.append(inst);
		return keyBuilder.toString().toUpperCase();
	}
	
	public static JNodeImpl createNode(int type, String name){
		JNodeImpl node = new JNodeImpl(type, name);
		node.setDataSourceType(-1);
		return node;
	}
}

/*
 * Tree node for a web report element, holding an instance name, an object type, a property map,
 * child elements, message elements and a formula queue. toJSONObject walks the tree recursively,
 * writing the name and type under "InstanceName" and "ObjectType", then each property, then nested
 * arrays under "Children" and "Messages". destroy tears down the same tree. Because it leaves the
 * property map null, put and getPropertyByName must not be called after it.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * WebRptObject
 * @Description This class is web report element implements ResultObject
 *
 */
public class WebRptObject implements ResultObject {
	
	private static final String OBJECT_TYPE = "ObjectType";
	
	private static final String INSTANCE_NAME = "InstanceName";
	
	private static final String CHILDREN = "Children";
	
	private static final String MESSAGES = "Messages";

	private String instanceName;
	
	private String objectType;
	
	/**
	 * Starts as an empty map. setProperties may replace it, and put and getPropertyByName use it
	 * without a null check.
	 */
	private Map<String, Object> properties = new HashMap<String, Object>();
	
	/**
	 * Raw list: destroy and serialization cast every non-null element to WebRptObject.
	 */
	private List children;
	
	/** message queue */
	private List messages;

	/** formula queue */
	private List formulaQueue;

	private static final long serialVersionUID = -1198550076114582852L;

	public String getInstanceName() {
		return instanceName;
	}

	public void setInstanceName(String instanceName) {
		this.instanceName = instanceName;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public List getChildren() {
		return children;
	}

	public void setChildren(List children) {
		this.children = children;
	}
	public List getMessages() {
		return messages;
	}

	public void setMessages(List messages) {
		this.messages = messages;
	}

	public Map<String, Object> getProperties() {
		return properties;
	}
	
	public void setProperties(Map<String, Object> properties) {
		this.properties = properties;
	}
	
	public List getFormulaQueue() { return formulaQueue; }

	public void setFormulaQueue(List formulaQueue) { this.formulaQueue = formulaQueue; }

	public void put(String name, Object value) {
		properties.put(name, value);
	}
	
	/**
	 * Releases the formula queue and properties, then destroys each child and message before
	 * removing it through the iterator. The lists passed in must therefore support
	 * Iterator.remove. Each field is nulled at the end.
	 */
	public void destroy() {
		if(formulaQueue != null) {
			formulaQueue.clear();
			formulaQueue = null;
		}
		properties.clear();
		properties = null;
		if(children != null) {
			Iterator it = children.iterator();
			while(it.hasNext()) {
				WebRptObject o = (WebRptObject) it.next();
				if(o != null) {
					o.destroy();
				}
				it.remove();
			}
			children = null;
		}


		if(messages != null) {
			Iterator it = messages.iterator();
			while(it.hasNext()) {
				WebRptObject o = (WebRptObject) it.next();
				if(o != null) {
					o.destroy();
				}
				it.remove();
			}
			messages = null;
		}
	}
	
	public JSONObject toJSONObject() throws JSONException {
		return webObject2JSONObject(this);
	}
	
	/**
	 * Recursive walk. A null child or message becomes an empty JSON object, so array positions
	 * stay aligned with the source list: [a, null, b] gives three entries.
	 */
	private JSONObject webObject2JSONObject(WebRptObject webObj) throws JSONException {
		JSONObject self = new JSONObject();
		appendPropsToJSONObject(webObj, self);
		List<WebRptObject> webChildren = webObj.getChildren();
		if(webChildren != null) {
			JSONArray jsonChildren = new JSONArray();
			int size = webChildren.size();
			for(int i = 0; i < size; i++) {
				WebRptObject webChild = (WebRptObject) webChildren.get(i);
				if(webChild == null) {
					jsonChildren.put(new JSONObject());
				} else {
					JSONObject jsonChild = webObject2JSONObject(webChild);
					jsonChildren.put(jsonChild);
				}
			}
			self.put(CHILDREN, jsonChildren);
		}

		List<WebRptObject> webMessages = webObj.getMessages();
		if(webMessages != null) {
			JSONArray jsonMessages = new JSONArray();
			int size = webMessages.size();
			for(int i = 0; i < size; i++) {
				WebRptObject webMsg = (WebRptObject) webMessages.get(i);
				if(webMsg == null) {
					jsonMessages.put(new JSONObject());
				} else {
					JSONObject jsonMsg = webObject2JSONObject(webMsg);
					jsonMessages.put(jsonMsg);
				}
			}
			self.put(MESSAGES, jsonMessages);
		}
		return self;
	}
	
	public Object getPropertyByName(String name) {
		return properties.get(name);
	}
	
	/**
	 * Writes the name and type before the properties, skipping each one that is null. A null
	 * property map adds nothing, which is what a destroyed node holds.
	 */
	private void appendPropsToJSONObject(WebRptObject webObj, JSONObject jsonObj) throws JSONException {
		String instanceName = webObj.getInstanceName();
		if(instanceName != null) {
			jsonObj.put(INSTANCE_NAME, instanceName);
		}
		String objectType = webObj.getObjectType();
		if(objectType != null) {
			jsonObj.put(OBJECT_TYPE, objectType);
		}
		Map<String, Object> props = webObj.getProperties();
		if(props != null) {
			Iterator<String> keys = props.keySet().iterator();
			while(keys.hasNext()) {
				String key = keys.next();
				Object value = props.get(key);
				// A string that parses as a JSON object is embedded as a nested object, so
				// "{\"w\":5}" becomes {"w":5}. Text that fails to parse, such as "abc", is kept as
				// a plain string.
				if (value instanceof String) {
					// strings holding JSON are embedded as objects, others as plain strings
					try {
						JSONObject jsonProp = new JSONObject((String)value);
						jsonObj.put(key, jsonProp);
					} catch (Exception e) {
						jsonObj.put(key, value);
					}
					
				} else if (value instanceof WebRptObject) {
					// Nested WebRptObject values go through their own toJSONObject, so they get
					// the full recursive form with children and messages.
					jsonObj.put(key, ((WebRptObject) value).toJSONObject());
				} else {
					jsonObj.put(key, value);
				}
			}
		}
	}

	public String getObjectClass() {
		return this.getClass().getName();
	}
}

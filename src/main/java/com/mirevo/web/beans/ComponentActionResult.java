package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public class ComponentActionResult implements ResultObject {

	public final static transient int ACTION_OP_INVALID = 0;
	public final static transient int ACTION_OP_INSERT = 1;
	public final static transient int ACTION_OP_MODIFY = 2;
	public final static transient int  ACTION_OP_REMOVE = 3;
	public final static transient int ACTION_OP_KEEP = 4;
	
	
	/**
	 * Indexed by the ACTION_OP_* values, so this order must follow them. ACTION_OP_INSERT (1) maps
	 * to "OP_ADD" and ACTION_OP_REMOVE (3) maps to "OP_DELETE".
	 */
	public final static transient String ACTIONNAMES [] = {
		"OP_INVALID",
		"OP_ADD",
		"OP_MODIFY",
		"OP_DELETE",
		"OP_KEEP"
	};

	/**
	 * No level uses the value 1.
	 */
	public final static transient int LEVEL_INVALID = -1;
	public final static transient int LEVEL_DATA    = 0;
	public final static transient int LEVEL_LAYOUT = 2;
	public final static transient int LEVEL_STYLE = 3;
	
	private int op;
	private int level;
	private String name;
	private String parent;
	private WebRptObject selfT;
	private WebRptObject parentT;
	
	private static final long serialVersionUID = 4720736614724374177L;

	/**
	 * @return the op
	 */
	public int getOp() {
		return op;
	}

	/**
	 * @param op the op to set
	 */
	public void setOp(int op) {
		this.op = op;
	}

	/**
	 * @return the level
	 */
	public int getLevel() {
		return level;
	}

	/**
	 * @param level the level to set
	 */
	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the parent
	 */
	public String getParent() {
		return parent;
	}

	/**
	 * @param parent the parent to set
	 */
	public void setParent(String parent) {
		this.parent = parent;
	}

	/**
	 * @return the selfT
	 */
	public WebRptObject getSelfT() {
		return selfT;
	}

	/**
	 * @param selfT the selfT to set
	 */
	public void setSelfT(WebRptObject selfT) {
		this.selfT = selfT;
	}

	/**
	 * @return the parentT
	 */
	public WebRptObject getParentT() {
		return parentT;
	}

	/**
	 * @param parentT the parentT to set
	 */
	public void setParentT(WebRptObject parentT) {
		this.parentT = parentT;
	}

	/* (non-Javadoc)
	 * @see com.mirevo.web.ResultObject#getObjectClass()
	 */
	public String getObjectClass() {

		return this.getClass().getName();
	}

	/* (non-Javadoc)
	 * @see com.mirevo.web.ResultObject#toJSONObject()
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject o = new JSONObject();
		o.put("op", Integer.valueOf(op));
		o.put("level", Integer.valueOf(level));
		o.put("name", name);
		// "parent" is left out entirely when null, while "name" is always put.
		if(parent!=null) o.put("parent",parent);
		// Only one template is written. parentT wins when both are set, and selfT is used only
		// when parentT is null.
		if(parentT!=null) o.put("template", parentT.toJSONObject());
		else if(selfT!=null) o.put("template", selfT.toJSONObject());
		return o;
	}
}

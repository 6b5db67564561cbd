package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

/**
 * 另存为定义
 * 
 */
public class SaveAsDef implements ResultObject {
	
	private boolean isWO;
	private int status;
	private String folder, description, name;
	private JSONObject attached;

	public SaveAsDef() {
		super();
		// A new instance overwrites an existing target by default and has a default name. parse
		// replaces both.
		this.isWO = true;
		this.name = "Dashboard1.dsh";
	}
	
	/**
	 * @return the isWO
	 */
	public boolean isWriteOver() {
		return isWO;
	}

	/**
	 * When target is exists, should write over or not
	 * 
	 * @param isWO the isWriteOver to set
	 */
	public void setWriteOver(boolean isWO) {
		this.isWO = isWO;
	}

	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * @return the target folder
	 */
	public String getTargetFolder() {
		return folder;
	}
	
	/**
	 * @param folder the target folder to set
	 */
	public void setTargetFolder(String folder) {
		this.folder = folder;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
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
	 * get target full name
	 * 
	 * @return
	 */
	public String getFullName() 
	{
		// folder must be non-null. Exactly one slash joins the parts, so "/a" or "/a/" with
		// "x.dsh" both give "/a/x.dsh".
		String path = folder.endsWith("/") ? folder : folder + '/';
		return path + name;
	}
	
	/**
	 * get Atached JSONObject
	 * 
	 * @return the attached
	 */
	public JSONObject getAttachedObject() {
		return attached;
	}
	
	/**
	 * <p>Atached JSONObject = attached</p>
	 * 
	 * @param attached the attached to set
	 */
	public void setAttachedObject(JSONObject attached) {
		this.attached = attached;
	}
	
	/* (non-Javadoc)
	 * @see com.mirevo.web.ResultObject#getObjectClass()
	 */
	@Override
	public String getObjectClass() {
		return this.getClass().getName();
	}
	
	@Override
	public String toString() {
		try
		{
			// If serialization fails, toString falls back to the class-name@hash form instead of
			// throwing.
			return toJSONObject().toString();
		}
		catch (Exception e)
		{
			return this.getClass().getName() + "@"
						+ Integer.toHexString(hashCode());
		}
	}
	
	/* (non-Javadoc)
	 * @see com.mirevo.web.ResultObject#toJSONObject()
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject root = new JSONObject();
			root.put("folder", folder);
			root.put("name", name);
			// desc is written only when set, matching parse, which reads a missing "desc" back as
			// null.
			if (description != null)
				root.put("desc", description);
			root.put("status", Integer.valueOf(status));
			root.put("wover", Boolean.valueOf(isWO));
			if (attached != null) root.put("attached", attached);
        return root;
	}
	
	/**
	 * <p>parse JSONObject to SaveAsDef</p>
	 */
	public static SaveAsDef parse(JSONObject o)
	{
		SaveAsDef def = new SaveAsDef();
		def.folder = o.optString("folder");
		// The constructor's default name does not survive parse, because name is always replaced
		// by the value read here.
		def.name = o.optString("name");
		def.description = o.optString("desc", null);
		// A missing "status" becomes 1 here, while a freshly constructed instance starts at 0.
		def.status = o.optInt("status", 1);
		// A missing "wover" keeps the overwrite default of true.
		def.isWO = o.optBoolean("wover", true);
		def.attached = o.optJSONObject("attached");
		return def;
	}
	
	/**
	 * <p>parse JSON String to SaveAsDef</p>
	 * 
	 * @param json
	 * @return
	 * @throws JSONException
	 */
	public static SaveAsDef parse(String json) throws JSONException
	{
		return parse(new JSONObject(json));
	}
	
	private static final long serialVersionUID = 577073664740626223L;
}

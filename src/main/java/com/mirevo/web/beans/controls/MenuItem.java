package com.mirevo.web.beans.controls;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One item of a context menu: its name, the text shown, the script run when it is chosen, its
 * icon and kind, and the items of its sub menu. A check item carries "true" or "false" as its
 * check state.
 */
public class MenuItem implements ResultObject {

	private static final long serialVersionUID = -1815702815620360531L;

	private String name;
	private String text;
	private String action;
	private String icon;
	private int type;
	private boolean disabled;
	private String checked;
	private List<MenuItem> items;

	public MenuItem(String name, String text, String action, String icon, int type) {
		this.name = name;
		this.text = text;
		this.action = action;
		this.icon = icon;
		this.type = type;
	}

	public String getName() { return name; }

	public String getText() { return text; }

	public String getAction() { return action; }

	public String getIcon() { return icon; }

	public int getType() { return type; }

	public boolean isDisabled() { return disabled; }
	public void setDisabled(boolean disabled) { this.disabled = disabled; }

	public String getChecked() { return checked; }
	public void setChecked(String checked) { this.checked = checked; }

	/**
	 * null until the first item is added.
	 */
	public List<MenuItem> getItems() { return items; }

	public MenuItem add(MenuItem item) {
		if (items == null)
			items = new ArrayList<MenuItem>();
		items.add(item);
		return item;
	}

	public String getObjectClass() {
		return this.getClass().getName();
	}

	/**
	 * "checked" and "items" are written only when set.
	 */
	public Object toJSONObject() throws JSONException {
		JSONObject root = new JSONObject();
		root.put("name", name);
		root.put("text", text);
		root.put("action", action);
		root.put("icon", icon);
		root.put("type", Integer.valueOf(type));
		root.put("disabled", Boolean.valueOf(disabled));
		if (checked != null)
			root.put("checked", checked);
		if (items != null)
			root.put("items", JSONArray.listToJSONArray(items));
		return root;
	}
}

package com.mirevo.web;

import com.mirevo.web.util.json.JSONObject;

import java.io.Serializable;

/**
 * An object carried by a result and written to the client as JSON.
 */
public interface ResultObject extends Serializable, JSONObject.JSONObjectable {
	public String getObjectClass();
}

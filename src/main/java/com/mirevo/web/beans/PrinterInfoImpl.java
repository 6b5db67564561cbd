/*
 * Holds a printer name and its media tray names and renders them as JSON, which toString also
 * uses.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public final class PrinterInfoImpl implements PrinterInfo {
	private String printerName;
	private String[] trayNames;
	
	private static final long serialVersionUID = 5932807511891744891L;

	
	public PrinterInfoImpl(String printerName) {
		this.printerName = printerName;
	}
	
	public String getPritnerName() {
		return this.printerName;
	}

	public String[] getMediaTrayNames() {
		return this.trayNames;
	}

	/**
	 * Stores the array itself, so later changes to the caller's array show up in the JSON output.
	 */
	public void setMediaTrayNames(String[] names) {
		this.trayNames = names;
	}

	public String getObjectClass() {
		return this.getClass().getName();
	}
	
	public String toString() {
        try {
        	return toJSONObject().toString();
        } catch (JSONException ex) {
            ex.printStackTrace();
            return super.toString();
        }
    }
	
	/**
	 * A key is left out when its value is null, and trays keep array order, so {"Upper","Lower"}
	 * becomes a "trays" array in that order.
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject root = new JSONObject();
		if (printerName != null) {
			root.put("printer", printerName);
		}
		if (trayNames != null) {
			JSONArray jts = new JSONArray();
			int len = trayNames.length;
			for (int i = 0; i < len; i++) {
				jts.put(trayNames[i]);
			}
			root.put("trays", jts);
		}
		return root;
	}
}

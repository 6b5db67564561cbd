/*
 * Data result extended with a list of map markers; toJSONObject adds the markers' JSON, which
 * itself nests each marker's children, under the "children" key of the superclass's object.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GMapDataResult extends DataResult {
	/**
	 * Null until the first addMarker, addMarkder or setMarkers call; while null, no "children" key
	 * is written.
	 */
	List<GMapMarker> markers = null;

	public GMapDataResult() {
	}

	@Override
	public String getObjectClass() {
		return GMapDataResult.class.getName();
	}

	public List<GMapMarker> getMarkers() {
		return markers;
	}

	public void setMarkers(List<GMapMarker> markers) {
		this.markers = markers;
	}

	public void addMarker(GMapMarker marker) {
		if (this.markers == null) {
			this.markers = new ArrayList<GMapMarker>();
		}

		markers.add(marker);
	}

	/**
	 * Behaves exactly like addMarker.
	 */
	public void addMarkder(GMapMarker marker) {
		if (this.markers == null) {
			this.markers = new ArrayList<GMapMarker>();
		}

		markers.add(marker);
	}

	@Override
	public Object toJSONObject() throws JSONException {
		// The cast relies on the superclass returning a JSONObject.
		JSONObject o = (JSONObject) super.toJSONObject();

		if (markers != null) {
			JSONArray arra = new JSONArray();

			int size = markers.size();

			for (int i = 0; i < size; i++) {
				GMapMarker marker = markers.get(i);

				JSONObject m = (JSONObject) marker.toJSONObject();

				arra.put(m);
			}

			o.put("children", arra);

			return o;
		} else {

			return o;
		}
	}

}

/*
 * Describes one set of value fields drawn with a single chart type, together with a small int
 * array of per-dimension values, and converts it to and from JSON. The constructor sets up a
 * three-slot zero array and an empty field list. The list has no setter, so toJSONObject can walk
 * it without a null check. parse builds through that constructor, then replaces the array and
 * appends fields from the JSON.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class ChartValueDef implements JSONObject.JSONObjectable, Serializable {

	private static final long serialVersionUID = -966509615248898127L;

        // type of the chart
	private String type;

	// values for each category dimension
	// 0: values for the first dimension
	// 1: values for the second dimension
	// 2: values for the third dimension
        private int[] dim;

	// data fields in this chart value
        private List<FieldDef> values;

        public ChartValueDef(String type) {
            this.type = type;
            this.dim = new int[3];
            this.values = new ArrayList<FieldDef>();
        }

        public String getChartType() {
            return type;
        }

        public List<FieldDef> getValues() {
            return values;
        }

        public void addValue(FieldDef e) {
            values.add(e);
        }

        /**
         * Returns the stored array, so changes made by the caller show up in this object.
         */
        public int[] getDim() {
            return dim;
        }

        /**
         * Stores the array as given; parse passes one whose length matches the JSON dim array
         * rather than three.
         */
        public void setDim(int[] dim) {
            this.dim = dim;
        }

        public String toString() {
            try{
                return toJSONObject().toString();
            }catch(Exception e){
                return getClass().getName() + "@" + Integer.toHexString(hashCode());
            }
        }

        public JSONObject toJSONObject() throws JSONException {
            JSONObject root = new JSONObject();

            root.put("type", getChartType());

            root.put("dim", dim);

            JSONArray jvalues = new JSONArray();
            int size = values.size();
            for( int i = 0; i < size; i++ ) {
            	FieldDef field = values.get(i);
                jvalues.put(field.toJSONObject());
            }

            root.put("values", jvalues);

            return root;
        }

        public static ChartValueDef parse(JSONObject o) {

    		ChartValueDef def = null;
    		if(o instanceof JSONObject) {

    			// An absent type key gives a null chart type.
    			String type = o.optString("type", null);
                        def = new ChartValueDef(type);
                        JSONArray jdim = o.optJSONArray("dim");
                        if( jdim != null ) {
                            int len = jdim.length();
                            int[] dim = new int[len];
                            for( int i = 0; i < len; i++ ) {
                                // The array takes the JSON length, and an element optInt cannot
                                // read as an int becomes 0; for example, [2, "x"] gives {2, 0}.
                                dim[i] = jdim.optInt(i, 0);
                            }
                            def.setDim(dim);
                        }

                        JSONArray jvalues = o.optJSONArray("values");
                        if( jvalues != null ) {
                            int vl = jvalues.length();
                            for( int i = 0; i < vl; i++ ) {
                                JSONObject obj = jvalues.optJSONObject(i);
                                // Elements that are not JSON objects are skipped rather than added
                                // as null.
                                if( obj != null ) {
                                    FieldDef v = FieldDef.parse(obj);
                                    def.addValue(v);
                                }
                            }
                        }
    		}
    		return def;
    }
}

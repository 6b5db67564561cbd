/*
 * Holds the definition of a chart component and converts it to and from JSON. Category, series and
 * motion are single FieldDef objects, while the primary and secondary axis values are lists of
 * ChartValueDef. Flags and numbers cover the second axis, category detail, real-time loading and
 * the display count. toJSONObject starts from the JSON built by ComponentDef and adds these keys.
 * parse mirrors it: ComponentDef.parse fills the inherited state on a new ChartDef, then the same
 * keys are read back. Both value lists start as null and are created by the first add call.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class ChartDef extends ComponentDef {

    private static final long serialVersionUID = -307112856626531453L;

    // category field
    private FieldDef category;

    // series field
    private FieldDef series;

    //motion field
	private FieldDef motionFiled;

	public FieldDef getMotionFiled() {
		return motionFiled;
	}

	public void setMotionFiled(FieldDef motionFiled) {
		this.motionFiled = motionFiled;
	}

	// value fields on the primary axis
	private List<ChartValueDef> primary;

	// flag indicating the chart use the secondary axis or not
	private boolean hasSecondary = false;

	// value fields on the secondary axis
	private List<ChartValueDef> secondary;

	// flag indicating category values should be expand or not
	private boolean isDetail = false;

	// flag indicating realtime data should be received from server or not
	private boolean isRealTime = false;

	// the interval time to load realtime data from server
	private int rtInterval = 0;

	/**
	 * Starts at 20 for a new object and is written as disNum; parse replaces it with disNum, or
	 * with 0 when that key is absent.
	 */
	private int displayValueNumber = 20;

	public int getDisplayValueNumber() {
		return displayValueNumber;
	}

	public void setDisplayValueNumber(int displayValueNumber) {
		this.displayValueNumber = displayValueNumber;
	}

	public ChartDef() {
		super(ChartDef.class.getName());
	}

    public FieldDef getCategory() {
        return category;
    }

    public void setCategory(FieldDef category) {
        this.category = category;
    }

    public FieldDef getSeries() {
        return series;
    }

    public void setSeries(FieldDef series) {
        this.series = series;
    }

    /**
     * Returns the stored list itself, or null while no primary value has been added;
     * getSecondaryChartValues behaves the same way for the secondary list.
     */
    public List<ChartValueDef> getPrimaryChartValues() {
        return primary;
    }

    /**
     * Creates the list on first use; later calls append in call order, and that order is kept in
     * the primary JSON array.
     */
    public void addPrimaryChartValue(ChartValueDef primary) {
        if( this.primary == null ) {
            this.primary = new ArrayList<ChartValueDef>();
        }
        this.primary.add(primary);
    }

    public boolean hasSecondaryAxis() {
        return hasSecondary;
    }

    public void setHasSecondaryAxis(boolean has) {
        this.hasSecondary = has;
    }

    public List<ChartValueDef> getSecondaryChartValues() {
        return secondary;
    }

    public void addSecondaryChartValue(ChartValueDef secondary) {
        if( this.secondary == null ) {
            this.secondary = new ArrayList<ChartValueDef>();
        }
        this.secondary.add(secondary);
    }

    public boolean isDetail() {
        return isDetail;
    }

    public void setDetail(boolean isDetail) {
        this.isDetail = isDetail;
    }

    public boolean isRealTime() {
        return isRealTime;
    }

    public void setRealTime(boolean isRealTime) {
        this.isRealTime = isRealTime;
    }
    
    public int getRtInterval() {
		return rtInterval;
	}

	public void setRtInterval(int rtInterval) {
		this.rtInterval = rtInterval;
	}

	/**
	 * Falls back to the class name and hex hash code when building the JSON throws, so that
	 * exception does not reach the caller.
	 */
	public String toString() {
        try{
            return toJSONObject().toString();
        }catch(Exception e){
            return getClass().getName() + "@" + Integer.toHexString(hashCode());
        }
    }

	/**
	 * Keys for null fields and lists are left out, while has2axis, detail, realtime, interval and
	 * disNum are written on every call; the motion field goes out under the key motionField.
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject root = super.toJSONObject();

		if(category != null) {
			root.put("category", getCategory().toJSONObject());
		}

		if(series != null) {
			root.put("series", getSeries().toJSONObject());
		}

        if(motionFiled != null) {
        	root.put("motionField", getMotionFiled().toJSONObject());
        }
		
		if(primary != null) {
        	JSONArray jprimary = new JSONArray();
            int size = primary.size();
            for(int i = 0; i < size; i++) {
            	ChartValueDef v = primary.get(i);
        		jprimary.put(v.toJSONObject());
            }
            root.put("primary", jprimary);
        }
        
        root.put("has2axis", hasSecondary);
        
        root.put("detail", isDetail);
		
		if(secondary != null) {
        	JSONArray jsecondary = new JSONArray();
            int size = secondary.size();
            for(int i = 0; i < size; i++) {
            	ChartValueDef v = secondary.get(i);
        		jsecondary.put(v.toJSONObject());
            }
            root.put("secondary", jsecondary);
        }
		
		root.put("realtime", isRealTime);
		
		root.put("interval", rtInterval);
		
		root.put("disNum", displayValueNumber);
		
        return root;
    }

    public static ChartDef parse(String json) throws JSONException {
		return parse(new JSONObject(json));
	}

	/**
	 * Parses the ChartDef object from the JSON object
	 * @param o the JSON object
	 * @return the specified ChartDef object or null
	 */
	public static ChartDef parse(JSONObject o) throws JSONException {

		ChartDef def = null;
		// A null argument fails the instanceof test, so parse returns null instead of an object.
		if(o instanceof JSONObject) {

			def = new ChartDef();
			ComponentDef.parse(o, def);

			JSONObject jc = o.optJSONObject("category");
			if( jc != null ) {
	            def.setCategory(FieldDef.parse(jc));
			}

			JSONObject js = o.optJSONObject("series");
			if( js != null ) {
	            def.setSeries(FieldDef.parse(js));
			}

			JSONArray jprimary = o.optJSONArray("primary");
			if( jprimary != null ) {
				int len = jprimary.length();
				for( int i = 0; i < len; i++ ) {
					// An element that is not a JSON object gives null here, ChartValueDef.parse
					// returns null for it, and that null is still added to the list.
					JSONObject jv = jprimary.optJSONObject(i);
	                ChartValueDef v = ChartValueDef.parse(jv);
	                def.addPrimaryChartValue(v);
				}
			}
       
			// Absent flags read as false and an absent interval reads as 0, matching the field
			// defaults of a new object.
			def.setHasSecondaryAxis(o.optBoolean("has2axis", false));
			
			def.setDetail(o.optBoolean("detail", false));
			
			JSONArray jsecondary = o.optJSONArray("secondary");
			if( jsecondary != null ) {
				int len = jsecondary.length();
				for( int i = 0; i < len; i++ ) {
					JSONObject jv = jsecondary.optJSONObject(i);
	                ChartValueDef v = ChartValueDef.parse(jv);
	                def.addSecondaryChartValue(v);
				}
			}

			def.setRealTime(o.optBoolean("realtime", false));
			def.setRtInterval(o.optInt("interval", 0));
	    	def.setDisplayValueNumber(o.optInt("disNum", 0));
	    	JSONObject jm = o.optJSONObject("motionField");
			if( jm != null ) {
	            def.setMotionFiled(FieldDef.parse(jm));
			}
		}
		return def;
    }

	/**
	 * Reports the same class name that the constructor passes to ComponentDef.
	 */
	@Override
	public String getObjectClass() {
		return ChartDef.class.getName();
	}
}

/*
 * Static registry of chart types, read once from the charttypes.properties resource when the class
 * is initialised; each usable line is a JSON object. Every entry not marked ignored goes into
 * ptypes and also into stypes or ntypes, depending on its special flag. getAllComboTypes turns a
 * type string into an int, splits out its effect and primary type, and returns one of the two
 * combo arrays or null. The same array instances are handed to every caller.
 */
package com.mirevo.web.beans;

import chart.ChartPropertyValues;
import chart.data.ChartTypeInfo;

import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class ChartTypes {

	private static JSONArray ptypes;
	
	private static JSONArray ntypes;
	
	private static JSONArray stypes;
	
	static{
		loadChartTypes();
	}
	
	/**
	 * get all primary types
	 */
	public static JSONArray getAllPrimaryTypes(){
		return ptypes;
	}
	
	/**
	 * get all combination types
	 * @param ptype primary type
	 */
	public static JSONArray getAllComboTypes(String ptype){
		int itype = ChartPropertyValues.mapTypeFromStrToInt(ptype);
		int effect = ChartTypeInfo.getEffect(itype);
		int primType = ChartTypeInfo.getPrimType(itype);
		if(canCombo(effect,primType)){
			return getAllCanComboType(primType);
		}
		return null;
	}
	
	/**
	 * Checks whether a chart type can be combined with others.
	 * @param ptype primary type
	 */
	private static boolean canCombo(int effect,int ptype){
		// For example, effect 0 with primary type 8 passes here, and getAllCanComboType then
		// returns stypes because 8 is outside its first list.
		if(effect == 0 && (ptype == 0 || ptype == 1 || ptype == 2 ||
				ptype == 3 || ptype == 10 || ptype == 8 || ptype == 9)){
			return true;
		}
		return false;
	}
	
	private static JSONArray getAllCanComboType(int ptype){
		
		if(ptype == 0 || ptype == 1 || ptype == 2
				|| ptype == 3 || ptype == 10){
			return ntypes;
		}else{
			return stypes;
		}
	}
	
	private static void loadChartTypes(){
		ptypes = new JSONArray();
		ntypes = new JSONArray();
		stypes = new JSONArray();
		InputStream ins = null;
		BufferedReader rd = null;
		try{
			ins = Tools.getResourceAsStream("charttypes.properties");
			rd = new BufferedReader(new InputStreamReader(ins));
			String item;
			while((item = rd.readLine()) != null){
				item = item.trim();
				// Lines starting with * or # and blank lines are comments in the resource and are
				// skipped.
				if(item.startsWith("*") || item.startsWith("#") || item.trim().length() == 0){
					continue;
				}
				JSONObject o = null;
				try {
					o = new JSONObject(item);
		            if(o.getBoolean("ignored")){
		            	continue;
		            }
		            if(o.getBoolean("special")){
		            	stypes.put(o);
		            }else{
		            	ntypes.put(o);
		            }
		            ptypes.put(o);
				} catch (JSONException e) {
					// A line that raises JSONException is skipped, so one bad line does not stop
					// the remaining lines from loading.
					continue;
				}
			}
		}catch(IOException e){
			e.printStackTrace();
		}finally{
			if(ins != null){
				try {
					ins.close();
					if(rd != null){
						rd.close();
					}
				} catch (IOException e) {
				}
			}
		}
	}
}

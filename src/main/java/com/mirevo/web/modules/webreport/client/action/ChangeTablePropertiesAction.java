/*
 * Applies a table property change sent by the client and forwards it as a single
 * "ChangeTableCombinePropertiesAction" call. doAction parses the properties (jrd_objdef) and the
 * target components (jrd_comp), then handlePropertiesDef passes each property to the subclass's
 * handleProperty. The subclass either copies the property onto extra components through
 * addProperty or records a resize through handleResizeDef. Properties the subclass handled are
 * removed from propDef. The rest are added to descPropDef, which is sent together with any resize
 * definition.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.ActionParameterImpl;
import com.mirevo.web.ActionResult;
import com.mirevo.web.Result;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.PropertiesDef;
import com.mirevo.web.beans.Property;
import com.mirevo.web.beans.PropertyImpl;
import com.mirevo.web.beans.ResizeDef;
import com.mirevo.web.client.Logger;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import guitools.toolkit.Unit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public abstract class ChangeTablePropertiesAction extends WRPTCAbstractAction {
	protected JSONObject components; // the components need to be changed
	private PropertiesDef propDef; // the properties need to be changed
	private PropertiesDef descPropDef; // the properties use to describe the
									   // final change
	protected int NONE = 0;
	protected int WH = 1;
	protected int OTHER = 2;
	/**
	 * Built lazily by handleResizeDef; a non-null value is what makes doAction add the resize
	 * parameters to the forwarded call.
	 */
	private ResizeDef rDef;
	private String resizeObjName;
	String resizeAction = "ResizeComponentAction";
	
	protected String[]propNames;

	@Override
	public int doAction(javax.servlet.ServletRequest req, javax.servlet.ServletResponse res) {
		ActionResult result = null;
		try {
			checkActionEnv(req);
		} catch (WRException we) {
            return writeErrorMessage(res, we, locale);
		}
		// Both jrd_objdef and jrd_comp are required; either one being missing or unparsable ends
		// the action with an error response before anything is forwarded.
		String json = (String) Aparam.getParameter("jrd_objdef");
		if (json == null) {
			WRException we = new WRException(524293, "The jrd_objdef can not be null.");
            Logger.logE(we);
			return writeErrorMessage(res, we, locale);
		}
		try {
			propDef = PropertiesDef.parse(json);
		} catch (JSONException e) {
			WRException we = new WRException(196610, e);
			Logger.logE(we);
			return writeErrorMessage(res, we, locale);
		}
		json = (String) Aparam.getParameter("jrd_comp");
		if (json == null) {
			WRException we = new WRException(524293, "The jrd_compnement_name can not be null.");
            Logger.logE(we);
			return writeErrorMessage(res, we, locale);
		}
		try {
			components = new JSONObject(json);
		} catch (JSONException e) {
			WRException we = new WRException(196610, e);
			Logger.logE(we);
			return writeErrorMessage(res, we, locale);
		}
		// Must run after propDef and components are set, since handleProperty reads components,
		// and before the rDef check, since it is what creates rDef and fills descPropDef.
		handlePropertiesDef();
		
		ActionParameterImpl param = new ActionParameterImpl("ChangeTableCombinePropertiesAction");
		if (rDef != null) {
			// A resize may name only one dimension, so the other one is read from the component to
			// keep its current size.
			additionalResizeDef(resizeObjName);
			try {
				// componentName is itself a JSON string; if it is missing or has no bindCell, the
				// exception is swallowed and the call goes out without bindCell.
				JSONObject jcell = new JSONObject(components.optString("componentName"));
				String cellName = jcell.getString("bindCell");
				param.setParameter("bindCell", cellName);
			} catch (JSONException e){
			}
			param.setParameter("jrd_comp", resizeObjName);
			try {
				param.setParameter("resizeAction", resizeAction);
				param.setParameter("resizeDef", rDef.toJSONObject().toString());
			} catch (JSONException e) {
				WRException we = new WRException(196609, e);
                Logger.logE(we);
				return writeErrorMessage(res, we, locale);
			}
		}
		// Properties the subclass did not handle are sent unchanged, after any per-component
		// copies it added.
		for (Property prop : propDef.getAllProperties()) {
			descPropDef.addProperty(prop);
		}
		// jrd_objdef is only set when at least one property remains, so a pure resize goes out
		// with resize parameters alone.
		if (descPropDef.getAllProperties().size() > 0) {
			try {
				param.setParameter("jrd_objdef", descPropDef.toJSONObject().toString());
			} catch (JSONException e) {
				WRException we = new WRException(196609, e);
                Logger.logE(we);
				return writeErrorMessage(res, we, locale);
			}
		}
		try {
			result = WRS.doAction(tid, channel_id, param);
		} catch (RuntimeException e) {
			WRException we = new WRException(131074, e);
            Logger.logE(we);
			return writeErrorMessage(res, we, locale);
		}
		// A failed result is thrown rather than written as an error response.
		if (!result.isOK()) {
			throw result.getException();
		}
		return writeResultMessage(res, result, locale);
	}
	
	// properties handled by the subclass are taken out of propDef
	private void handlePropertiesDef(){
		descPropDef = new PropertiesDef();
		Iterator<String> propNames = propDef.getAllPropertyNames();
		ArrayList<String>names = new ArrayList<String>();
		while (propNames.hasNext()) {
			String propName = propNames.next();
			Property prop = propDef.get(propName);
			int flag = handleProperty(prop);
			if (flag != NONE){
				names.add(propName);
			}
		}
		for (String propName : names){
			propDef.removeProperty(propName);
		}
	}
	
	/**
	 * Subclasses return NONE, WH or OTHER for each property; any value other than NONE removes the
	 * property from propDef.
	 */
	abstract int handleProperty(Property prop);
	
	/**
	 * The property is cloned through its JSON form so that re-targeting it does not change the
	 * original; a null or empty component name adds nothing.
	 */
	protected void addProperty(Property prop, String compName) throws JSONException{
		if (compName != null && compName.length() > 0) {
			Property tempprop = PropertyImpl.parse(((PropertyImpl)prop).toJSONObject());// clone the property
			((PropertyImpl)tempprop).setComponentName(compName);
			descPropDef.addProperty(tempprop);
		}
	}
	
	/**
	 * Records the new size and the component's current size in pixels. "Width" sets the horizontal
	 * pair, and every other property name sets the vertical pair. resizeObjName is overwritten on
	 * each call, so the last property handled decides which component is resized.
	 */
	protected void handleResizeDef(Property prop){
		String propName = prop.getName();
		resizeObjName = prop.getComponentName();
		
		if (rDef == null){
			rDef = new ResizeDef();
			rDef.setIncrease("true");
		}
		// The current value is read from the server so that the resize definition can hold both
		// the original size and the new size.
		Result result = this.WRS.getComponentProperties(this.tid, this.channel_id, null, prop.getComponentName(), new Property[] {new PropertyImpl(propName)});
		if (!result.isOK()) {
			throw result.getException();
		}
		@SuppressWarnings("unchecked")
		Collection<Property> compProps = (Collection<Property>) result.getResultObject();
		for (Property oldprop: compProps){
			if (propName.equals("Width")){
				rDef.setSize(String.valueOf(Unit.convertInchToPixel(Double.valueOf(prop.getStringValue()).doubleValue())));
				rDef.setOriginalSize(String.valueOf(Unit.convertInchToPixel(Double.valueOf(oldprop.getStringValue()).doubleValue())));
			}else{
				rDef.setVerticalSize(String.valueOf(Unit.convertInchToPixel(Double.valueOf(prop.getStringValue()).doubleValue())));
				rDef.setOriVerSize(String.valueOf(Unit.convertInchToPixel(Double.valueOf(oldprop.getStringValue()).doubleValue())));
			}
		}
	}
	
	/**
	 * Fills in whichever dimension handleResizeDef left empty, setting both its new and original
	 * size to the current value. Width is checked first, so when both are empty only the width is
	 * filled.
	 */
	private void additionalResizeDef(String compName){
		String propName = null;
		if (rDef.getSize() == null){
			propName = "Width";
		}else if (rDef.getVerticalSize() == null){
			propName = "Height";
		}
		if (propName != null){
			Result result = this.WRS.getComponentProperties(this.tid, this.channel_id, null, compName, new Property[] {new PropertyImpl(propName)});
			if (!result.isOK()) {
				throw result.getException();
			}
			@SuppressWarnings("unchecked")
			Collection<Property> compProps = (Collection<Property>) result.getResultObject();
			for (Property oldprop: compProps){
				String pixelVal = String.valueOf(Unit.convertInchToPixel(Double.valueOf(oldprop.getStringValue()).doubleValue()));
				if (propName.equals("Height")){
					rDef.setOriVerSize(pixelVal);
					rDef.setVerticalSize(pixelVal);
				}else{
					rDef.setOriginalSize(pixelVal);
					rDef.setSize(pixelVal);
				}
			}
		}
	}
}

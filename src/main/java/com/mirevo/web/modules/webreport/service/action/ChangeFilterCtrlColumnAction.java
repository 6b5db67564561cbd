/*
 * Updates the properties of an on-screen filter control on the current report. It starts from the
 * control's current FilterControlInfo, or from one rebuilt out of a jrd_fc definition when that is
 * sent. Each property from the jrd_objdef definition is then laid over it, with numeric sizes
 * converted into internal units. The resulting info goes to the inherited doAction0, and
 * properties flagged as changed by another property also have their change type recorded as prop
 * marks.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.FilterControlDef;
import com.mirevo.web.beans.PropertiesDef;
import com.mirevo.web.beans.PropertyImpl;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;

import guitools.toolkit.Unit;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

import jet.report.JetRptFilterControl;
import jet.reportLogic.objectInfo.FilterControlInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class ChangeFilterCtrlColumnAction extends WRPTSAbstractAction {

    @Override
    public ActionResultImpl doAction(ActionParameter param) throws WRException {
        Hashtable engineParams = new Hashtable();

        Properties props = param.getAllParameters();
        engineParams.put("rpt_name", E.getWebReport().getCurrentReportSheet());

        String comp = props.getProperty("jrd_comp");
        engineParams.put("comp_name", comp);
	    JetRptFilterControl obj = (JetRptFilterControl) E.getWebReport().getJetRptSet().getCurReport().nameToObject(comp);
	    // This info, read from the live control, is kept only when jrd_fc is absent; otherwise it
	    // is replaced below.
	    FilterControlInfo fcInfo = (FilterControlInfo)ObjectLogicFactory.getControlObjectLogic().getOnScreenFilterInfo(obj);
	    Hashtable<String,String> properties = null;
	    Hashtable<String,Boolean> marks = new Hashtable<String,Boolean>();
	    Hashtable<String,Integer> changeByFlag = new Hashtable<String,Integer>();

        String fcDefStr = props.getProperty("jrd_fc");
        if (fcDefStr != null) {
    	    FilterControlDef fcDef;
        	try {
        		fcDef = FilterControlDef.parse(fcDefStr);
        	}catch (JSONException e) {
                WRException we = new WRException(196610, e);
                ActionResultImpl res = new ActionResultImpl(we);
                return res;
            }
    	    // The parsed definition replaces the live control info, and its property table becomes
    	    // the base that jrd_objdef entries overwrite by name.
    	    fcInfo = TemplateKit.convertFilterControlDef(fcDef);
    	    properties = fcInfo.getProperties();

        }else{
	        // Without jrd_fc the control info is kept, but its property table ends up holding only
	        // the properties sent in jrd_objdef.
	        properties = new Hashtable<String,String>();
        }

        String propDefStr = props.getProperty("jrd_objdef");
        PropertiesDef propDef = null;
        try {
	        propDef = PropertiesDef.parse(propDefStr);
        }catch (JSONException e) {
        	// A JSONException here is logged and returned as an error result.
        	WRException we = new WRException(196610, e);
            Logger.logE(we);
            return new ActionResultImpl(we);
        }

        for(Iterator<String> names = propDef.getAllPropertyNames();names.hasNext();){
	        String name = names.next();
	        PropertyImpl prop = (PropertyImpl)propDef.get(name);

	        int type = prop.getType();

	        // numeric values: font sizes are given in points, other sizes in inches
	        if(type == 4){
	        	if(name.indexOf("FontSize") != -1){
		            int fontSize = prop.intValue();
		            // Numeric properties are rewritten in place before their string value is
		            // taken, so the table holds converted units rather than the submitted numbers.
		            prop.setValue(TemplateKit.Point2Unit(fontSize));
	        	}else{
			        prop.setValue(Unit.convertInchToUnit((double)prop.doubleValue()));
	        	}
	        }
	        properties.put(name, prop.getStringValue());
            // Only properties changed by another one get an entry in changeByFlag, keyed by
            // property name and holding the other property's type.
            if (prop.isChangedByOther()) {
                marks.put(name, true);
                changeByFlag.put(name, prop.getOtherType());
            }
        }
        fcInfo.setProperties(properties);
        fcInfo.setPropMarks(changeByFlag);
        engineParams.put("object_info", fcInfo);
        engineParams.put("OP", 138);

        return super.doAction0(engineParams);
    }



}

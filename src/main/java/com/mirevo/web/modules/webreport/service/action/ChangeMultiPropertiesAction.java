/*
 * Applies a batch of property changes across several components of the current report in one
 * engine call. A PropertiesDef parsed from jrd_objdef becomes an array of MultiCompPropsParamInfo.
 * When the definition is marked orderBy, BuildCombineActionParameter.buildOrderMultiParams builds
 * it; otherwise convertMultiParams does. convertMultiParams also converts units and copies
 * resource values into the report's catalog folder. It records components carrying Format,
 * RowTotalOnTop or ColumnTotalOnLeft in the formattedField and ctInst fields.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.PropertiesDef;
import com.mirevo.web.beans.PropertyImpl;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.BuildCombineActionParameter;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.modules.webreport.service.AbstractEngine;
import com.mirevo.web.modules.webreport.service.WRPTServiceContext;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;

import guitools.toolkit.Unit;

import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import jet.reportLogic.objectInfo.MultiCompPropsParamInfo;
import jet.reportset.JetRptReport;

public class ChangeMultiPropertiesAction extends WRPTSAbstractAction {

	@Override
	public ActionResultImpl doAction(ActionParameter param) {
		Hashtable engineParams = new Hashtable();

		Properties props = param.getAllParameters();
		engineParams.put("rpt_name", E.getWebReport().getCurrentReportSheet());

		String propDefStr = props.getProperty("jrd_objdef");
		PropertiesDef propDef = null;
		try {
			propDef = PropertiesDef.parse(propDefStr);
		} catch (JSONException e) {
			WRException we = new WRException(196610, e);
			Logger.logE(we);
			return new ActionResultImpl(we);
		}

		((AbstractEngine) env).getWebReport().getJetRptSet().getCurReport();

		try {
			boolean orderBy = propDef.isOrderBy();
			Collection<MultiCompPropsParamInfo> mParams = null;
			if (orderBy) {
				// The ordered branch hands the whole conversion to buildOrderMultiParams, passing
				// formattedField as it stands when this call runs, together with the web report,
				// service context and user name.
				mParams = BuildCombineActionParameter.buildOrderMultiParams(formattedField, propDef, ((AbstractEngine) E).getWebReport(), env.getServiceContext(), ((AbstractEngine) E).getUserName());
			} else {
				mParams = convertMultiParams(propDef);
			}
			// Passing a zero-length array makes toArray size the result to the collection; if
			// every property fails validation, an empty array is still sent.
			MultiCompPropsParamInfo[] mParamArra = mParams.toArray(new MultiCompPropsParamInfo[0]);
			engineParams.put("multiple_component_properties_info", mParamArra);
		} catch (WRException e) {
			// A WRException from either builder is logged and returned as an error result.
			Logger.logE(e);
			return new ActionResultImpl(e);
		}

		engineParams.put("is_increase_container", "false");
		engineParams.put("OP", 115);
		return super.doAction0(engineParams);
	}

	/**
	 * Groups the definition's properties by component name into one MultiCompPropsParamInfo each,
	 * skipping properties that TemplateKit.validateProperty rejects for the current report. The
	 * returned values follow HashMap order, not the order of the definition.
	 */
	private Collection<MultiCompPropsParamInfo> convertMultiParams(PropertiesDef propDef) throws WRException {
		
		JetRptReport rpt = E.getWebReport().getJetRptSet().getCurReport();
		// one parameter entry per component, collecting all of its properties
		Map<String,MultiCompPropsParamInfo> paramMap = new HashMap<String,MultiCompPropsParamInfo>();
		for(Iterator<String> names = propDef.getAllPropertyNames();names.hasNext();){
			String name = names.next();
			PropertyImpl prop = (PropertyImpl)propDef.get(name);
			
			String inst = prop.getComponentName();
			
			if(!TemplateKit.validateProperty(name,inst,rpt)){
				continue;
			}
			
			int type = prop.getType();	
			
			// The value is read before any unit conversion, so the type 7 branch below sees the
			// submitted value.
			Object value = prop.getValue();
			if(type == 4 ){
				if(name.indexOf("FontSize") != -1){
					String fontSizeStr = prop.getStringValue();
					int fontSize = 0;
					// A missing or blank font size becomes 0, but the untrimmed string is parsed,
					// so for example " 14" passes the trimmed-length check and then makes parseInt
					// throw NumberFormatException.
					if(fontSizeStr != null && fontSizeStr.trim().length() > 0){
						fontSize = Integer.parseInt(fontSizeStr);
					}
					prop.setValue(TemplateKit.Point2Unit(fontSize));
				}else{
					// The value must be a non-null number; null throws
					// NullPointerException.
					prop.setValue(Unit.convertInchToUnit(((Number)value).doubleValue()));
				}
			}
			// For type 7 the raw value, cast to String, is passed to
			// ResourceKit.copyResource2CatalogFolder together with the catalog resource definition
			// and the current user ID; the property value itself is left unchanged.
			if(type == 7){
				WebReport wrpt = E.getWebReport();
				WRPTServiceContext context = env.getServiceContext();
				String user = env.getReportChannel().getUserInfo().getUserID();
				ResourceDef catDef = wrpt.getReportInfo().getCatalogResourceDef();
				ResourceKit.copyResource2CatalogFolder(context, catDef, user, (String) value);			
			}
			
			MultiCompPropsParamInfo param = paramMap.get(inst);
			
			// The first property seen for a component creates its entry, and later properties for
			// the same component are added to that entry.
			if(param == null){
				param = new MultiCompPropsParamInfo();
				paramMap.put(inst, param);
				param.setCompName(inst);
			}
			
			// Render properties and ordinary properties go into separate maps of the entry, each
			// with its own mark and change-type flag.
			if(prop.isRenderProperty()){				
				param.putRender_property(name, prop.getStringValue());
	            if (prop.isChangedByOther()) {
	                param.putRender_mark(prop.getName(), Boolean.valueOf(true).toString());
	                param.putRenderChangeByFlag(prop.getName(), prop.getOtherType());
	            }
			}else{
				// These name checks ignore case; when several components match, the one iterated
				// last is left in formattedField or ctInst.
				if(prop.getName().equalsIgnoreCase("Format")){
					formattedField = inst;
				}
				if(prop.getName().equalsIgnoreCase("RowTotalOnTop")){
	                ctInst = inst;
	            }
	            if(prop.getName().equalsIgnoreCase("ColumnTotalOnLeft")){
	                ctInst = inst;
	            }
	            param.putProperty(prop.getName(),prop.getStringValue());
	            // Invisible is also sent as Suppressed, with the same string value.
	            if(prop.getName().equalsIgnoreCase("Invisible")){
	            	param.putProperty("Suppressed",prop.getStringValue());
	            }
	            if (prop.isChangedByOther()) {
	                // The mark is stored as the string "true", not as a Boolean.
	                param.putMark(prop.getName(), Boolean.valueOf(true).toString());
	                param.putChangeByFlag(prop.getName(), prop.getOtherType());
	            }

			}							
		}

		// Components whose properties were all rejected get no entry, so an all-invalid definition
		// returns an empty collection.
		return paramMap.values();
	}

}

package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.PropertiesDef;
import com.mirevo.web.beans.ResizeDef;
import com.mirevo.web.modules.component.service.util.BuildCombineActionParameter;
import com.mirevo.web.modules.webreport.service.AbstractEngine;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import jet.reportset.JetRptReport;
import jet.rptservice.api.IActionParameter;

/**
 * Combines a resize and a property change for a table into one engine request. doAction parses the
 * optional resizeDef and jrd_objdef JSON. BuildCombineActionParameter appends the resize
 * sub-actions and then the property sub-actions to a single list, which doAction0 sends with the
 * current sheet name. When neither input is given, the list sent is empty.
 */
public class ChangeTableCombinePropertiesAction extends WRPTSAbstractAction {


	@Override
	public ActionResultImpl doAction(ActionParameter params) {
		Properties props = params.getAllParameters();
		String json = props.getProperty("resizeDef");
		String resizeAction = props.getProperty("resizeAction");
		ResizeDef def = null;
		if(json != null)
		{
		    try
	        {
		    	def = ResizeDef.parse(json);
	        }
	        catch (JSONException e)
	        {
	        	// A parse failure reports the raw resizeDef text, not the exception.
	        	WRException we = new WRException( 196610, props
						.getProperty("resizeDef") );
                Logger.logE(we);
	        	return new ActionResultImpl( we ); 
	        }        
		}
		
		json = props.getProperty("jrd_objdef");
		PropertiesDef propDef = null;
		if(json != null)
		{
			try
			{
				propDef = PropertiesDef.parse( json );
			}
			catch ( JSONException e )
			{
				WRException we = new WRException( 196610, props
						.getProperty("jrd_objdef") );
				Logger.logE(we);
				return new ActionResultImpl( we );
			}
		}
		Hashtable<String,Object> engineParams = new Hashtable<String,Object>();
		engineParams.put( "rpt_name", E.getWebReport().getCurrentReportSheet() );

		// env is cast to AbstractEngine, and the report it yields is needed only for the recursive
		// table resize.
		JetRptReport rpt = ( (AbstractEngine) env ).getWebReport()
				.getJetRptSet().getCurReport();
		String rptName = E.getWebReport().getCurrentReportSheet();		

		String compName = props.getProperty( "jrd_comp" );
		List<IActionParameter> subParams = new ArrayList<IActionParameter>();
		if(def != null)
		{
			// resizeAction must be present whenever resizeDef is. Only the exact, case-sensitive
			// value ResizeComponentAction selects the per-component resize; any other value
			// resizes the table and its components recursively.
			if(resizeAction.equals( "ResizeComponentAction" ))
			{
			    BuildCombineActionParameter.buildResizeComponent(def, compName, subParams, rptName);
				// When a bindCell name is given, that component receives the same resize as the
				// target.
				if(props.getProperty("bindCell") != null)
				{
				    BuildCombineActionParameter.buildResizeComponent(def, props.getProperty("bindCell"), subParams, rptName);
				}			
			}
			else
			{
				/**
				 * resize table and corresponding components recursively.
				 */
			    BuildCombineActionParameter.buildResizeTableCR(def, compName, subParams, rpt);			
			}
		}

		// Property sub-actions are appended after any resize sub-actions, so they come later in
		// the list.
		if(propDef != null)
		{
		    /** change properties for tables. **/
		    BuildCombineActionParameter.buildMultiProperties(propDef, rptName, subParams, compName, 
		            ((AbstractEngine) E).getWebReport(), env.getServiceContext(), ((AbstractEngine) E).getUserName());
		}

		engineParams.put( "sub_action_params", subParams );
		engineParams.put( "OP", 125 );

		// combine set action
		return super.doAction0( engineParams );
	}
}

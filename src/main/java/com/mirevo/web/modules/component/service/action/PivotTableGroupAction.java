/*
 * Turns a columns definition into engine parameters that move a group header in a pivot table on
 * the gadget's current sheet, then passes them to ReportAction.doAction0. Parsing of the
 * definition matches PivotCrosstabAction; only the parameters and OP differ.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ColumnsDef;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.Hashtable;

public class PivotTableGroupAction extends ReportAction
{
	protected ActionResult _doAction(ActionParameter Aparam)
	{
		// A missing definition returns an error result rather than throwing.
		Object DEF = Aparam.getParameter("jrd_objdef");
		if(DEF==null)
			return new ActionResultImpl(new WRException(524293,"jrd_objdef" + "is null."));

		ColumnsDef cDef;
		try
		{
			// Accepts a JSONObject, JSON text or a ready ColumnsDef; only a JSON parse failure is
			// turned into an error result.
			if (DEF instanceof JSONObject)
			{
				cDef = ColumnsDef.parse((JSONObject) DEF);
			}
			else if (DEF instanceof String)
			{
				cDef = ColumnsDef.parse((String) DEF);
			}
			else
			{
				cDef = (ColumnsDef)DEF;
			}
		}
		catch (JSONException e)
		{
			WRException we = new WRException(196610, e);
			Logger.logE(we);
			return new ActionResultImpl(we);
		}

		String compName = (String) Aparam.getParameter("jrd_comp");

		String dashID = (String) Aparam.getParameter("jrd_dsbid");
		String lcID = (String) Aparam.getParameter("jrd_lcid");
		// The engine is looked up from both the dashboard ID and the LC ID; the sheet name sent to
		// doAction0 comes from it.
		LCEngineImpl LE = getLCEngine(dashID, lcID);

		Hashtable<String, Object> engineParams = new Hashtable<String,Object>();
		engineParams.put("rpt_name",LE.getCurrentReportSheet());
		engineParams.put("comp_name",compName);
		// pivot direction: 1 maps to 97, anything else to 96
		int pd = Integer.parseInt(cDef.getDirection());
		engineParams.put("direction", (pd == 1) ?
				String.valueOf(97)
				: String.valueOf(96));
		// The group panel is the source header and the indent group is the destination header.
		engineParams.put("source_group_header_name", cDef.getGroupPanel());
	    engineParams.put("destination_group_header_name",cDef.getIndentGroup());

		engineParams.put("OP",Integer.valueOf(51));
		
		return super.doAction0(Aparam,engineParams);
	}
}

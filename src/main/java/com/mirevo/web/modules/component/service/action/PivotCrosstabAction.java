/*
 * Turns a columns definition into engine parameters for a pivot crosstab on the gadget's current
 * sheet, then passes them to ReportAction.doAction0. The dimensions are sent twice, once as the
 * array from getColumnsArray and once as a Vector copy of getColumns.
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
import java.util.Vector;

public class PivotCrosstabAction extends ReportAction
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
			// Accepts a JSONObject, JSON text or a ready ColumnsDef; a JSON parse failure is
			// logged and returned as an error result.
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
		engineParams.put("dimension_names",cDef.getColumnsArray());
		Vector<String> dims = new Vector<String>(cDef.getColumns());
		engineParams.put("dimensions", dims);
		engineParams.put("position_index", cDef.getPosIndex());
		engineParams.put("if_row", cDef.getDirection());
		// OP is the operation code doAction0 receives; PivotTableGroupAction goes through the same
		// parsing steps and passes 51.
		engineParams.put("OP",Integer.valueOf(23));

		return super.doAction0(Aparam,engineParams);
	}
}

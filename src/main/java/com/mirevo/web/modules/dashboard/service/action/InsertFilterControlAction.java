/*
 * Adds a filter control gadget to a panel of an open dashboard. jrd_objdef is accepted as parsed
 * JSON, JSON text or a ready Gadget. The gadget goes into panel jrd_dest of dashboard jrd_dsbid
 * and is returned as the result. A missing or unparsable definition comes back as an error result.
 */
package com.mirevo.web.modules.dashboard.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.FilterControlDef;
import com.mirevo.web.modules.dashboard.Dashboard;
import com.mirevo.web.modules.dashboard.Gadget;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.vfs.VFile;

public class InsertFilterControlAction extends AbstractAction{

	@Override
	protected ActionResult _doAction(ActionParameter Aparam) {
		Object DEF = Aparam.getParameter("jrd_objdef");
		if (DEF == null) {
			return new ActionResultImpl(
					new WRException(524293,
							"jrd_objdefis null."));
		}
		Gadget gadget = null;
		try {
			if (DEF instanceof JSONObject) {
				gadget = Gadget.parse((JSONObject) DEF);
			} 
			else if(DEF instanceof String){
				gadget = Gadget.parse(new JSONObject((String) DEF));
			}
			else {
				gadget = (Gadget) DEF;
			}
		} catch (JSONException e) {
			// A parse failure is logged and returned as an error result instead of being thrown.
			WRException we = new WRException(196610, e);
			Logger.logE(we);
			return new ActionResultImpl(we);
		}
		String dashID = (String) Aparam.getParameter("jrd_dsbid");
		VFile dsbFile = proc.getFile("dashboard/" + dashID);
		String des = (String) Aparam.getParameter("jrd_dest");
		Dashboard D = (Dashboard) dsbFile.getAttribute("dsbObject");
		// The cast requires the gadget's definition to be a FilterControlDef; any other kind ends
		// the action with a ClassCastException before the gadget is added.
		FilterControlDef def = (FilterControlDef)gadget.getLCDef();
		D.addGadget(des, gadget);
		return new ActionResultImpl(gadget);
	}
}

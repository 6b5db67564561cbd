package com.mirevo.web.modules.dashboard.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.dashboard.Dashboard;
import com.mirevo.web.modules.dashboard.Gadget;
import com.mirevo.web.util.Counter;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.vfs.MemvDir;
import com.mirevo.web.vfs.VFile;

public class AbstractAction extends com.mirevo.web.service.action.AbstractAction {
	
	@Override
	protected void checkActionEnv() throws WRException {
		super.checkActionEnv();
		
		// prepare the dashboard directory
		VFile dsbDir = proc.getFile("dashboard");
		// It is built only when absent, so an existing directory keeps its counter and its
		// dashboards.
		if (dsbDir == null) {
			dsbDir = new MemvDir(this.proc, "dashboard");
			dsbDir.setAttribute("dsbCounter", new Counter());
		}
	}
	
	/**
	 * The open dashboard of jrd_dsbid that holds the panel jrd_dest; an unknown dashboard or panel
	 * is refused.
	 */
	protected Dashboard getDashboard(ActionParameter Aparam) throws WRException {
		String dashID = (String) Aparam.getParameter("jrd_dsbid");
		VFile dsbFile = proc.getFile("dashboard/" + dashID);
		Dashboard D = (dsbFile != null) ? (Dashboard) dsbFile.getAttribute("dsbObject") : null;
		if (D == null)
			throw new WRException(524293, "jrd_dsbid " + dashID);
		String des = (String) Aparam.getParameter("jrd_dest");
		if (D.getPanel(des) == null)
			throw new WRException(524293, "jrd_dest " + des);
		return D;
	}
	
	/**
	 * The gadget of jrd_objdef: a parsed JSONObject, JSON text, or a ready Gadget.
	 */
	protected Gadget getGadgetDef(ActionParameter Aparam) throws WRException {
		Object DEF = Aparam.getParameter("jrd_objdef");
		if (DEF == null)
			throw new WRException(524293, "jrd_objdefis null.");
		try {
			if (DEF instanceof JSONObject)
				return Gadget.parse((JSONObject) DEF);
			if (DEF instanceof String)
				return Gadget.parse(new JSONObject((String) DEF));
		} catch (JSONException e) {
			throw new WRException(196610, e);
		}
		return (Gadget) DEF;
	}
	
	/**
	 * The dashboard's gadget of def's id in the panel jrd_dest; an unknown gadget is refused.
	 */
	protected Gadget getGadget(Dashboard D, ActionParameter Aparam, Gadget def) throws WRException {
		Gadget G = D.getGadget((String) Aparam.getParameter("jrd_dest"), def.getId());
		if (G == null)
			throw new WRException(524293, "gadget " + def.getId());
		return G;
	}
	
}

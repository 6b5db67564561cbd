/*
 * Creates a dashboard from jrd_dsbdef, given as parsed JSON or a ready Dashboard, or without one a
 * blank active dashboard named from the directory's counter. The dashboard gets a fresh unique id
 * and a resource definition. It is stored in a new in-memory entry under the process's dashboard
 * directory, together with its creation order and a temp folder on disk. The returned dsbid is the
 * key the other dashboard actions use to find it.
 */
package com.mirevo.web.modules.dashboard.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.beans.ResourceTypes;
import com.mirevo.web.modules.dashboard.Dashboard;
import com.mirevo.web.modules.dashboard.DesignerAPI;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.util.Counter;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.vfs.HostDir;
import com.mirevo.web.vfs.MemvDir;
import com.mirevo.web.vfs.VFile;

import java.io.File;

public class CreateDashboardAction extends AbstractAction {

	@Override
	protected ActionResult _doAction(ActionParameter Aparam) {
		ActionResultImpl res = null;
		
		VFile dsbDir = proc.getFile("dashboard");
		Dashboard D = null; 
		
		Object DO = Aparam.getParameter("jrd_dsbdef");
		if (DO != null) {
			if (DO instanceof JSONObject) {
				try {
					D = Dashboard.parse((JSONObject) DO);
				}
				catch (JSONException e) {
					return new ActionResultImpl(new WRException(196608, e));
				}
			}
			else {
				D = (Dashboard) DO;
			}
		}
		else {
			// The counter is the one checkActionEnv attached when it created the dashboard
			// directory.
			Counter counter = (Counter) dsbDir.getAttribute("dsbCounter");
			D = DesignerAPI.createDashboard();
			D.setActive(true);
			D.setName("Dashboard " + counter.addRef().toString());
		}
		
		String dsbId = Tools.getUniqueID().toString();
		// Any id carried by the given definition is replaced, so the entry name below and the
		// dashboard id match.
		D.setId(dsbId);
		
		//prepare the resource definition ...
	    String dshName = ResourceKit.getMyReportName(E.getUserInfo().getUserID(), D.getName(), "dsh");
	    ResourceDef rDef = new ResourceDef(dshName, -1, false, ResourceTypes.NEWDASHBD.intType());
	    D.setResourceDef(rDef);
	    
	    /*
	     * order keeps the dashboards sorted by creation
	     */
	    int order = dsbDir.listFiles(null).size();	
		//add a virtual folder, save dashboard object, order & host dir in it    
		VFile dsbFile = new MemvDir(dsbDir, D.getId());
	    dsbFile.setAttribute("dsbObject", D);
	    dsbFile.setAttribute("__order__", order);
	    
	    String tmpRealPath = ResourceKit.getDTempPath(E.getPID().toString(), dsbId);
	    new HostDir(dsbFile, "temp", new File(tmpRealPath));
		 
		KVMapDef result = new KVMapDef();
		result.put("dsbid", dsbId);
		res = new ActionResultImpl(result);
		return res;
	}

}

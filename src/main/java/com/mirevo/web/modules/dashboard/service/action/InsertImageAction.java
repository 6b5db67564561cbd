/*
 * Prepares an image for a dashboard. jrd_objdef is read as an ImageDef from parsed JSON, JSON text
 * or a ready object. For insert types 0 and 2 the named image resource is copied into the
 * dashboard's temp folder on disk. The result carries no object, and failures come back as logged
 * error results.
 */
package com.mirevo.web.modules.dashboard.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ImageDef;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.vfs.HostDir;

public final class InsertImageAction extends AbstractAction {
	@Override
	protected ActionResult _doAction(ActionParameter Aparam) {
		Object DEF = Aparam.getParameter("jrd_objdef");
		if (DEF == null) {
			return new ActionResultImpl(
					new WRException(524293,
							"jrd_objdefis null."));
		}
		ImageDef def = null;
		try {
			if (DEF instanceof JSONObject) {
				def = ImageDef.parse((JSONObject) DEF);
			} 
			else if(DEF instanceof String){
				// ImageDef parses the text itself, whereas the gadget actions wrap it in a
				// JSONObject first.
				def = ImageDef.parse((String) DEF);
			}
			else {
				def = (ImageDef) DEF;
			}
		} catch (JSONException e) {
			WRException we = new WRException(196610, e);
			Logger.logE(we);
			return new ActionResultImpl(we);
		}
		String imageName = def.getImageName();
		int insertType = def.getType();
		String dsbId = (String) Aparam.getParameter("jrd_dsbid");
		// Other insert types skip the copy and return an empty result at once.
		if (insertType == 0 || insertType == 2) {
			try {
				// The temp entry is the HostDir that CreateDashboardAction mounted under each
				// dashboard, so its real file is the disk folder that receives the copy.
				HostDir tmpDir = (HostDir) proc.getFile("dashboard/" + dsbId + "/temp");
				String targetPath = tmpDir.getRealFile().getAbsolutePath();
				ResourceKit.copyResource2DashboardFolder(E.getUserInfo().getUserID(), imageName, targetPath);
			} catch (WRException e) {
				Logger.logE(e);
				return new ActionResultImpl(e);
			} catch (Exception e) {
				WRException we = new WRException(262155, e);
				Logger.logE(we);
				return new ActionResultImpl(we);
			}
		}
		return new ActionResultImpl();
	}

}

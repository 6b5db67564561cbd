/*
 * Returns open dashboard objects under "dsbs". With no jrd_dsbid it returns every dashboard in the
 * process's dashboard directory, sorted by the creation order CreateDashboardAction stored;
 * otherwise it returns just the one named. An unknown id, or a failure to store the array, is
 * logged and returned as an error result instead of being thrown.
 */
package com.mirevo.web.modules.dashboard.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.vfs.VFile;

import java.util.Comparator;
import java.util.List;

public final class GetDashboardAction extends AbstractAction {
	@Override
	protected ActionResult _doAction(ActionParameter Aparam) {
		ActionResultImpl res = null;

		//collect the requested dashboards, or all of them in order ...
		String dsbId = (String) Aparam.getParameter("jrd_dsbid");
		VFile dsbDir = proc.getFile("dashboard");
		
		JSONArray dsbs = new JSONArray();
		if (dsbId == null) {
			List<VFile> files = dsbDir.listFiles(null);
			Tools.sort(files, Tools.SORT_ASCEND, new Comparator<VFile>() {
				@Override
				public int compare(VFile o1, VFile o2) {
			    	// Entries with orders 1, 0, 2 are returned as 0, 1, 2, the order in which they
			    	// were created.
			    	int v1 = (Integer) o1.getAttribute("__order__");
			    	int v2 = (Integer) o2.getAttribute("__order__");
			    	return (v1 < v2 ? -1 : (v1 == v2 ? 0 : 1));
				}
			});

			for (int i = 0, len = files.size(); i < len; i++) {
				VFile dsbFile = files.get(i);
				// Each element is the Dashboard object itself, stored on the entry as dsbObject.
				dsbs.add(dsbFile.getAttribute("dsbObject"));
			}
		}
		else {
			// The id is looked up directly under the dashboard directory, without the panel check
			// that getDashboard makes.
			VFile dsbFile = dsbDir.getFile(dsbId);
			if (dsbFile == null) {
				WRException we = new WRException(524293, "jrd_dsbid " + dsbId);
				Logger.logE(we);
				return new ActionResultImpl(we);
			}
			dsbs.add(dsbFile.getAttribute("dsbObject"));
		}
		
		KVMapDef result = new KVMapDef();
		try {
			result.put("dsbs", dsbs);
		}
		catch (JSONException e) {
			WRException we = new WRException(196609, e);
			Logger.logE(we);
			return new ActionResultImpl(we);
		}
		res = new ActionResultImpl(result);
		return res;
	}
}

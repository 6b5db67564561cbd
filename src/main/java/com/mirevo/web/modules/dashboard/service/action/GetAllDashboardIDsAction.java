/*
 * Returns the ids of the open dashboards in creation order. The entries under the dashboard
 * directory are sorted ascending by the __order__ value CreateDashboardAction stored on each.
 * Their names, which are the dashboard ids, are then put into a JSON array under "ids".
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

public final class GetAllDashboardIDsAction extends AbstractAction {
	@Override
	protected ActionResult _doAction(ActionParameter Aparam) {
		ActionResultImpl res = null;

		VFile dsbDir = proc.getFile("dashboard");
		List<VFile> dsbs = dsbDir.listFiles(null);
		Tools.sort(dsbs, Tools.SORT_ASCEND, new Comparator<VFile>() {
			@Override
			public int compare(VFile o1, VFile o2) {
		    	// Entries with orders 2, 0, 1 come out as 0, 1, 2; equal orders compare as equal.
		    	int v1 = (Integer) o1.getAttribute("__order__");
		    	int v2 = (Integer) o2.getAttribute("__order__");
		    	return (v1 < v2 ? -1 : (v1 == v2 ? 0 : 1));
			}
		});
		
		JSONArray ids = new JSONArray();
		for (VFile dsb : dsbs) {
			ids.add(dsb.getName());
		}
		KVMapDef result = new KVMapDef();
		
		try {
			result.put("ids", ids);
		}
		catch (JSONException e) {
			// A failure to store the array is logged and returned as an error result rather than
			// thrown.
			WRException we = new WRException(196609, e);
			Logger.logE(we);
			return new ActionResultImpl(we);
		}
		res = new ActionResultImpl(result);
		return res;
	}
}

/*
 * Returns the user's resource tree for browsing saved dashboards. Missing request parameters fall
 * back to defaults before ResourceKit builds the tree from the user, path, recursion flag,
 * permission, tree type and extension set.
 */
package com.mirevo.web.modules.dashboard.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.util.Tools;

import java.util.Set;

public class GetDashTreeAction extends AbstractAction {

	@Override
	protected ActionResult _doAction(ActionParameter Aparam) {
		ActionResultImpl res = new ActionResultImpl();

		Object o = Aparam.getParameter("jrd_path");
		String path = (String) o;
		o = Aparam.getParameter("jrd_recursive");
		boolean recursive = (o != null ? (Boolean) o : false);
		o = Aparam.getParameter("jrd_permission");
		int permission = (o != null ? (Integer) o : ResourceKit.P_VISIBLE);
		permission &= 0xf; // keep only the lower four bits
		o = Aparam.getParameter("jrd_treetype");
		int treeType = (o != null ? (Integer) o : ResourceKit.T_ALL);
		// A tree type of zero or less is treated like a missing one and becomes T_ALL.
		treeType = (treeType > 0 ? treeType : ResourceKit.T_ALL);
		o = Aparam.getParameter("jrd_exts");
		// Without jrd_exts only "dsh" resources are listed; a list such as "dsh,rpt" is split on
		// commas into a set of two.
		String extNames = (o != null ? (String) o : "dsh");
		Set<String> exts = Tools.stringArrayToSet(extNames.split(","));
		res.setResultObject(ResourceKit.getResourceTree(E.getUserInfo(), 
				path, recursive, permission, treeType, exts));
		
		return res;
	}

}

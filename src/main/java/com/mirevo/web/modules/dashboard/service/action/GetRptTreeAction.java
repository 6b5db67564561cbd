/*
 * Returns the user's resource tree of report files, limited to a fixed set of extensions and a
 * fixed permission value.
 */
package com.mirevo.web.modules.dashboard.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.util.Tools;

public class GetRptTreeAction extends AbstractAction {

	@Override
	protected ActionResult _doAction(ActionParameter Aparam) {
		ActionResultImpl res = new ActionResultImpl();

		String path = (String) Aparam.getParameter("jrd_path");
		// jrd_recursive and jrd_treetype are unboxed directly, so both must be present; a missing
		// one raises a NullPointerException.
		boolean recursive = (Boolean) Aparam.getParameter("jrd_recursive");
		int treeType = (Integer) Aparam.getParameter("jrd_treetype");
		res.setResultObject(ResourceKit.getResourceTree(E.getUserInfo(), 
				path, recursive, 131, treeType, 
				Tools.stringArrayToSet(new String[] { "cls",
				"cls.xml", "clx",
				"rpt", "wls" })));
		
		return res;
	}

}

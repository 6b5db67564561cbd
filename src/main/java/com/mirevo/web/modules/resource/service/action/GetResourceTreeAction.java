/*
 * Builds the resource tree for the current user from request parameters and returns the tree as
 * the result object. Each parameter falls back to a default when it is absent.
 */
package com.mirevo.web.modules.resource.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.beans.JNodeImpl;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.util.Tools;

import java.util.Set;

public class GetResourceTreeAction extends AbstractAction {
    @Override
    protected ActionResult _doAction(ActionParameter param) {
        ActionResultImpl res = new ActionResultImpl();

        Object obj;
        obj = param.getParameter("jrd_path");
        final String path = (String) obj;

        obj = param.getParameter("jrd_recursive");
        boolean recursive = obj != null ? (Boolean) obj : false;

        obj = param.getParameter("jrd_permission");
        int permission = obj != null ? (Integer) obj : ResourceKit.P_VISIBLE;
        // Only the low four bits of the permission are kept; for example, 0x13 becomes 0x3.
        permission &= 0xf;

        obj = param.getParameter("jrd_treetype");
        int treeType = obj != null ? (Integer) obj : ResourceKit.T_ALL;
        // A zero or negative tree type falls back to T_ALL, just as a missing one does.
        treeType = treeType > 0 ? treeType : ResourceKit.T_ALL;

        obj = param.getParameter("jrd_exts");
        // Extensions arrive as one comma-separated string and are split before being turned into a
        // set; for example, 'rpt,cat' gives rpt and cat.
        String extNames = obj != null ? (String) obj : "cls,clx,cls.xml,rpt,wls,dsh,lc,cat,cat.xml";
        Set<String> exts = Tools.stringArrayToSet(extNames.split(","));

        JNodeImpl tree = ResourceKit.getResourceTree(E.getUserInfo(), path, recursive, permission, treeType, exts);
        res.setResultObject(tree);
        return res;
    }
}

/*
 * Builds a tree with a root folder node "/" holding one child per widget type in the array below.
 * Each child is labelled with a localized name from the request locale's NLS provider. The tree is
 * written to the response, or, when makeout is false, stored on the action environment for a
 * calling action to read.
 */
package com.mirevo.web.modules.dashboard.client.action;

import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.Types;
import com.mirevo.web.beans.JNodeImpl;
import com.mirevo.web.beans.ResourceTypes;
import com.mirevo.web.client.ActionEnvImpl;
import com.mirevo.web.client.NLSProvider;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class GetToolTreeAction extends AbstractAction {

    protected int _doAction(HttpServletRequest req, HttpServletResponse res) {

        NLSProvider dict = ctx.getNLSProvider(locale);
        JNodeImpl root = new JNodeImpl(ResourceTypes.FOLDER.intType(), "/");
        root.setDataSourceType(-1);
        // Children are inserted in this array's order, so reordering it reorders the tree.
        Types.Type[] types = new Types.Type[]{ResourceTypes.TITLE, ResourceTypes.IMAGE, ResourceTypes.LABEL, ResourceTypes.SPECIAL, ResourceTypes.SLIDER, ResourceTypes.FILTERCTRL, ResourceTypes.URLFRAME};
        JNodeImpl node;
        Types.Type t;
        StringBuilder buf = new StringBuilder();
        for (int i = 0, len = types.length; i < len; i++) {
            t = types[i];
            node = new JNodeImpl(t.intType(), t.strType());
            node.setDataSourceType(-1);
            // The label key has the form ds_tooltree_<type>_value. For example, a type whose
            // string form is "slider" looks up ds_tooltree_slider_value.
            buf.append("ds_tooltree_").append(t.strType()).append("_value");
            node.setDispName(dict.getNLSValue(buf.toString()));
            // Clearing the builder lets one buffer serve every key; without it each key would
            // carry the previous ones as a prefix.
            buf.delete(0, buf.length());
            root.insertChild(node);
        }

        ActionResult result = new ActionResultImpl();
        result.setResultObject(root);
        if (makeout)
            super.writeResultMessage(res, result, locale);
        else
            ((ActionEnvImpl) E).setResult(result);
        return result.getErrorCode();
    }

}

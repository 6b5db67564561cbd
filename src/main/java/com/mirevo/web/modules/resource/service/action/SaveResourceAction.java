/*
 * Saves a resource for the current user from the jrd_savedef definition through
 * ResourceKit.saveAs. It returns the saved ResourceDef together with the process ID and the module
 * name.
 */
package com.mirevo.web.modules.resource.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.beans.SaveAsDef;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.util.json.JSONObject;

public final class SaveResourceAction extends AbstractAction {
    @Override
    protected ActionResult _doAction(ActionParameter param) {
        Object obj = param.getParameter("jrd_savedef");
        // A missing definition yields an error result with code 524293 rather than an exception.
        if (obj == null) {
            return new ActionResultImpl(new WRException(524293, "jrd_savedef is null."));
        }

        final SaveAsDef saveAsDef = SaveAsDef.parse((JSONObject) obj);
        // The process ID is stored under j$vm_pid in the attached object before saving, because
        // saveAs receives that same attached object.
        saveAsDef.getAttachedObject().put("j$vm_pid", E.getPID().toString());

        ResourceDef resDef = null;

        try {
            resDef = ResourceKit.saveAs(saveAsDef, E.getUserInfo(), saveAsDef.getAttachedObject());
        } catch (WRException we) {
            return new ActionResultImpl(we);
        }

        return new ActionResultImpl(E.getPID().toString(), E.getModuleName(), resDef);
    }
}

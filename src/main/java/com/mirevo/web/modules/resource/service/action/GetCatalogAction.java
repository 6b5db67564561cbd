/*
 * Returns the catalog resource that belongs to the report at jrd_path, as found by
 * ResourceKit.getCatResourceOfReport for the current user. A missing path fails at once with code
 * 524308. Privilege, server and unknown-resource failures are rethrown as WRException, each with
 * its own code.
 */
package com.mirevo.web.modules.resource.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.modules.resource.service.util.ResourceKit;

import jet.server.api.RptServerException;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;

public final class GetCatalogAction extends AbstractAction {
    @Override
    protected ActionResult _doAction(final ActionParameter param) {
        final String rptPath = (String) param.getParameter("jrd_path");

        if (rptPath == null) {
            throw new WRException(524308, "The jrd_path can not be null.");
        }
        try {
            // The report definition is built with -1 and false, the same way ConvertLCAction
            // builds it for the same lookup.
            final ResourceDef catDef = ResourceKit.getCatResourceOfReport(E.getUserInfo(), new ResourceDef(rptPath, -1, false));

            return new ActionResultImpl(catDef);
        } catch (NoPrivilegeException e) {
            throw new WRException(262150, e);
        } catch (RptServerException e) {
            throw new WRException(262164, e);
        } catch (UnknownResource e) {
            throw new WRException(262151, e);
        }
    }
}

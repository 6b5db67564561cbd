/*
 * Closes a report by turning request parameters into a DHTMLService dispatch: the session and
 * report-set ids are required, the sheet name is optional, and a dispatch failure is rethrown as a
 * WRException.
 */
package com.mirevo.web.modules.pagereport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;

import java.util.Hashtable;

import jet.JDException;
import jet.web.dhtml.DHTMLService;

public final class CloseReportAction extends AbstractAction {

    @Override
    protected ActionResult _doAction(ActionParameter Aparam) {

        String sessionId = (String) Aparam.getParameter("jrd_session");
        String rptsetId = (String) Aparam.getParameter("jrd_rptsetid");
        String rptName = (String) Aparam.getParameter("jrd_rptsheet");

        // Missing required ids come back as error results rather than being thrown, and rptsetId
        // is checked only after sessionId.
        if (sessionId == null) {
            return new ActionResultImpl(
                new WRException(524291, "The \"sessionid\" is null."));
        }

        if (rptsetId == null) {
            return new ActionResultImpl(
                new WRException(524291, "The \"rptsetid\" is null."));
        }

        Hashtable params = new Hashtable();
        params.put("sessionid", sessionId);
        params.put("rptsetid", rptsetId);
        // The sheet name is optional; when it is absent no rptname key is put, which also matters
        // because a Hashtable rejects null values.
        if (rptName != null) {
            params.put("rptname", rptName);
        }
        params.put("op", Integer.toString(27));

        try {
            DHTMLService.getInstance().dispatch(params);
        } catch (JDException e) {
            throw new WRException(16711681, e);
        }

        return new ActionResultImpl();
    }

}

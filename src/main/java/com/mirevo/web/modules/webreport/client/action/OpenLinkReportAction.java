/*
 * Opens a linked report from a JSON link definition in jrd_objdef and answers with a message
 * rather than an HTML page. For link types 0 and 4, it resolves a target window, creating and
 * binding a new one when the definition has no terminal id. It then runs the link through the
 * report service and registers a new report for the returned channel in that window as its current
 * report. Any other type is answered with a message built from the parsed definition itself.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.ActionResult;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.SimpleLinkDef;
import com.mirevo.web.beans.TargetDef;
import com.mirevo.web.client.Logger;
import com.mirevo.web.client.Message;
import com.mirevo.web.modules.webreport.client.ReportImpl;
import com.mirevo.web.modules.webreport.client.ReportWindow;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.json.JSONException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import jet.server.api.UserSession;
import jet.server.api.http.HttpUserSessionManager;

public final class OpenLinkReportAction extends WRPTCAbstractAction {

  @Override
  public int doAction(ServletRequest req, ServletResponse res) {
    try {
      this.checkActionEnv(req);
    } catch (WRException we) {
      return writeErrorMessage(res, we, locale);
    }

    String objdef = (String)this.Aparam.getParameter("jrd_objdef");
    // A missing jrd_objdef is reported with error code 524293, naming the parameter.
    if (objdef == null) {
      WRException we = new WRException(524293, "jrd_objdef");
      Logger.logE(we);
      return writeErrorMessage(res, we, locale);
    }

    SimpleLinkDef linkDef = null;
    try {
      linkDef = SimpleLinkDef.parse(objdef);
    } catch(JSONException e) {
      WRException we = new WRException(196610, e);
      Logger.logE(we);
      return super.writeErrorMessage(res, we, locale);
    }

    switch(linkDef.getType()) {
      case 0:
      case 4:
        ID desTid = linkDef.getTermialID();
        ReportWindow desWin = WM.getWindow(desTid);
        // A definition without a terminal id gets a new window keyed by an id taken from this
        // request and bound to the caller's HTTP user session. The new id is written back into the
        // definition so the service call sees it.
        if (desTid == null) {
          desTid = getRequestID(req);
          desWin = WM.createWindow(getHttpSessionID(req), desTid, user);
          HttpUserSessionManager UM = WRPTClientContext.getHttpRptServer(req).getHttpUserSessionManager();
          UserSession usession = UM.getUserSession((HttpServletRequest)req);
          desWin.bindUserSession(usession); 
          linkDef.setTerminalID(desTid);
        }

        // The parsed definition object, not the original string, replaces jrd_objdef before the
        // service call.
        this.Aparam.setParameter("jrd_objdef", linkDef);

        ActionResult result = null;
        try {
          result = WRS.doAction(this.tid, this.channel_id, this.Aparam);
          if (!result.isOK()) {
            WRException we = result.getException();
            Logger.logE(we);
            return writeErrorMessage(res, we, locale);
          }
        } catch (RuntimeException e) {
          WRException we = new WRException(131074, e);
          Logger.logE(we);
          return super.writeErrorMessage(res, we, locale);
        }

        // A successful result is read as a TargetDef, and its channel id keys the new report in
        // the target window.
        ID lnkCid = ((TargetDef) result.getResultObject()).getChannelID();

        ReportImpl rpt = new ReportImpl(desTid, lnkCid); 
        desWin.putObject(lnkCid, rpt);
        desWin.setCurrentReportAs(lnkCid);

        return super.writeResultMessage(res, result, locale);

      default:
        return super.writeMessage(res, new Message(linkDef, locale));
    }
  }
}

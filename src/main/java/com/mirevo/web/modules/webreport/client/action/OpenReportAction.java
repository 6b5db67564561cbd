/*
 * Opens a report for the requesting user. It resolves the user from the request, creates a report
 * window under the HTTP session and request ID, and binds the server's user session to that
 * window. It then asks the report service to open the report with the request parameters, which
 * include the new window ID. On success it registers a ReportImpl for the returned channel and
 * makes it the window's current report. Each failure is logged and reported as an error message in
 * the best locale known at that point.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.WebReportService;
import com.mirevo.web.modules.webreport.client.ReportImpl;
import com.mirevo.web.modules.webreport.client.ReportWindow;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.WindowManager;
import com.mirevo.web.util.ID;

import java.util.Locale;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import jet.server.api.UserSession;
import jet.server.api.http.HttpUserSessionManager;

/**
 * OpenReportAction.
 * 
 */
public class OpenReportAction extends WRPTCAbstractAction {
  /**
   * Opens a report in a new window bound to the user's session.
   */
  public int doAction(ServletRequest req, ServletResponse res) {
    WindowManager windowManager = getWindowManager();
    ID tid = getRequestID(req);
    UserInfo user = null;
    try {
      user = WRPTClientContext.getUserInfo(req);
    } catch (WRException we) {
      Logger.logE(we);
      // The user could not be resolved, so the server's default locale is the only one available
      // for the message.
      Locale l = Locale.getDefault();
      return super.writeErrorMessage(res, we, l);
    }
    Locale locale = user.getLocale();
    // The window is keyed by the HTTP session ID and the request's ID, which also becomes the
    // terminal ID for the open call.
    ReportWindow win = windowManager.createWindow(this.getHttpSessionID(req), tid, user);
    HttpUserSessionManager userSessionManager = WRPTClientContext.getHttpRptServer(req).getHttpUserSessionManager();
    UserSession usession = userSessionManager.getUserSession((HttpServletRequest) req);
    win.bindUserSession(usession);
    // The window ID must be stored before the parameters are prepared, so that the service
    // receives it in Aparam.
    this.reqParams.put("jrd_window", tid);
    ActionParameter Aparam = prepareActionParameter(reqParams);

    WebReportService ws = null;
    ActionResult result = null;
    try {
      ws = getWebReportService();
    } catch (WRException we) {
      Logger.logE(we);
      return super.writeErrorMessage(res, we, locale);
    }

    try {
      result = ws.openReport(tid, user, Aparam);
      // A non-OK result carries its own exception; it is logged and sent in the user's locale.
      if (!result.isOK()) {
        WRException we = result.getException();
        Logger.logE(we);
        return writeErrorMessage(res, we, locale);
      }
    } catch (WRException we) {
      Logger.logE(we);
      return super.writeErrorMessage(res, we, locale);
    }

    ID channel_id = result.getChannelID();

    ReportImpl rpt = new ReportImpl(tid, channel_id);
    // The report is stored in the window under its channel ID and then made current, so later
    // actions on this window reach it.
    win.putObject(channel_id, rpt);
    win.setCurrentReportAs(channel_id);

    // The successful open result is sent back as the response message in the user's locale.
    return writeResultMessage(res, result, locale);
  }
}

/*
 * Serves the report wizard page for the window ID in the request. On the first request for that
 * ID, doAction asks the web report service to create a report, stores its channel ID in the HTTP
 * session, opens a window bound to the user session, and builds a wizard with page, layout, data
 * and style panels that it keeps on the window. On later requests it reuses the stored wizard and
 * only reloads the resource tree. Either way it refreshes the wizard, fills named template slots
 * and writes HTML, while createReport and getReportInfo turn runtime service failures into
 * WRException for one shared catch.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.ActionParameterImpl;
import com.mirevo.web.ActionResult;
import com.mirevo.web.Result;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.JNode;
import com.mirevo.web.beans.ReportInfo;
import com.mirevo.web.client.ClientContext;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.WebReportService;
import com.mirevo.web.modules.webreport.client.ReportImpl;
import com.mirevo.web.modules.webreport.client.ReportWindow;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnvImpl;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.WindowManager;
import com.mirevo.web.modules.webreport.client.ui.wizard.DataPanel;
import com.mirevo.web.modules.webreport.client.ui.wizard.LayoutPanel;
import com.mirevo.web.modules.webreport.client.ui.wizard.PagePanel;
import com.mirevo.web.modules.webreport.client.ui.wizard.StylePanel;
import com.mirevo.web.modules.webreport.client.ui.wizard.WRptWizzard;
import com.mirevo.web.modules.webreport.client.ui.wizard.Wizzard;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import jet.server.api.UserSession;
import jet.server.api.http.HttpUserSessionManager;

public final class OpenWizardAction extends WRPTCAbstractAction {

	public OpenWizardAction() {

	}

	/**
	 * Returns 0 after writing the page; every failure instead returns what the inherited error
	 * writers return. A failure to read user info uses the JVM default locale, since no user
	 * locale is known yet.
	 */
	public int doAction(ServletRequest req, ServletResponse res) {
		WindowManager WM = getWindowManager();
		ID tid = getRequestID(req);

		UserInfo user = null;
		try {
			user = WRPTClientContext.getUserInfo(req);
		} catch (WRException we) {
			Logger.logE(we);
			Locale l = Locale.getDefault();
			return super.writeErrorMessage(res, we, l);
		}
		HttpUserSessionManager UM = WRPTClientContext.getHttpRptServer(req).getHttpUserSessionManager();
		UserSession usession = UM.getUserSession((HttpServletRequest) req);

		Wizzard wizzard = null;
		// A null window means this window ID has not been opened yet, which selects the create
		// branch below.
		ReportWindow win = WM.getWindow(tid);

		WebReportService ws = null;
		try {
			ws = getWebReportService();
		} catch (WRException we) {
			Logger.logE(we);
			return super.writeErrorPage(res, we);
		}

		try {
			if (win == null) {
				ActionResult result = createReport(ws, tid, user, reqParams);
				if (!result.isOK())
					throw result.getException();

				ID channel_id = result.getChannelID();
				((HttpServletRequest) req).getSession().setAttribute(tid.toString(), channel_id);

				ReportImpl rpt = new ReportImpl(tid, channel_id);

				win = WM.createWindow(getHttpSessionID(req), tid, user);
				win.bindUserSession(usession);
				// Added to the request parameters before they are copied into the action
				// parameters, so the wizard environment sees the window ID as jrd_window.
				reqParams.put("jrd_window", tid);

				win.putObject(channel_id, rpt);
				win.setCurrentReportAs(channel_id);

				// create ActionEnv for wizzard
				ActionParameterImpl Aparam = prepareActionParameter(reqParams);
				String servletPrefix = ClientContext.getInstance().getServletPrefix((HttpServletRequest) req);
				Aparam.setParameter("jrd_servletPrefix", servletPrefix);
				WRPTCActionEnv env = new WRPTCActionEnvImpl(win, Aparam);

				wizzard = new WRptWizzard(env);
				wizzard.addWizzardPanel(new PagePanel());
				wizzard.addWizzardPanel(new LayoutPanel());
				wizzard.addWizzardPanel(new DataPanel());
				wizzard.addWizzardPanel(new StylePanel());

				// Storing the wizard on the window is what lets the else branch and
				// SaveWizardAction retrieve it on later requests.
				win.putObject(WIZZARD, wizzard);

				ReportInfo rptInfo = (ReportInfo) result.getResultObject();
				// The resource tree kept under RESTREE is read back below to fill the datasource
				// slot.
				win.putObject(RESTREE, rptInfo.getAvailableResource());

			} else {
				win = WM.getWindow(tid);
				wizzard = (Wizzard) win.getObject(WIZZARD);

				// Reloads report info with empty properties for the window's current report, so
				// the resource tree reflects that report's present state.
				Result result = getReportInfo(ws, tid, win.getReport().getID(), new Properties());
				if (!result.isOK())
					throw result.getException();
				ReportInfo rptInfo = (ReportInfo) result.getResultObject();
				win.putObject(RESTREE, rptInfo.getAvailableResource());
			}

			wizzard.refresh();

			res.setContentType("text/html; charset=utf-8");

			// write wizzard template
			Templates T = wizzard.getTemplate();
			ViewLogic V = wizzard.getViewLogic();

			// Each slot is filled only if the template's view logic defines it, so a template
			// without a slot is not an error.
			ViewLogic v = V.getViewLogic("title");
			if (v != null)
				v.setValue(WRPTClientContext.getPageTitle(WRptWizzard.class.getName(), win.getNLSProvider()));

			v = V.getViewLogic("terminal");
			if (v != null)
				v.setValue(win.getID());

			v = V.getViewLogic("channel");
			if (v != null)
				v.setValue(win.getReport().getID());

			JNode datasource = (JNode) win.getObject(RESTREE);
			v = V.getViewLogic("datasource");
			if (v != null)
				v.setValue(datasource.toString());

			v = V.getViewLogic("NLSDict");
			if (v != null)
				v.setValue(win.getDictionary());

			v = V.getViewLogic("servletPrefix");
			if (v != null)
				v.setValue(WRPTClientContext.getServletPrefix((HttpServletRequest) req));

			TemplateAssembler.write(res.getWriter(), T, V);

			return 0;
		} catch (IOException e) {
			// Wraps I/O failures from writing the response so they reach the same error page as
			// service errors.
			WRException we = new WRException(131073, e);
			Logger.logE(we);
			return super.writeErrorPage(res, we);
		} catch (WRException we) {
			Logger.logE(we);
			return super.writeErrorPage(res, we);
		}
	}

	/**
	 * Builds action parameters named CreateReportAction from the request parameters and asks the
	 * service to create the report; a RuntimeException from the service is rethrown as WRException
	 * so doAction's catch reports it.
	 */
	private ActionResult createReport(WebReportService ws, ID tid, UserInfo user, Map<String, Object> reqParams)
			throws WRException {

		ActionParameterImpl Aparam = prepareActionParameter("CreateReportAction", reqParams);

		try {
			return ws.createReport(tid, user, Aparam);
		} catch (RuntimeException e) {
			throw new WRException(131074, e);
		}
	}

	/**
	 * Fetches report info for the given window and channel, wrapping runtime failures the same way
	 * as createReport.
	 */
	private Result getReportInfo(WebReportService ws, ID tid, ID channel_id, Properties info) throws WRException {
		try {
			return ws.getReportInfo(tid, channel_id, info);
		} catch (RuntimeException e) {
			throw new WRException(131074, e);
		}
	}
}

/*
 * Serves WebReport presentation requests. Each request first passes the login check, then gets an
 * action name: uploads for multipart bodies, otherwise the jrd_action parameter, with download as
 * the default. The factory builds the action, which runs through beforeAction, doAction and
 * afterAction. Servlet init and destroy start and tear down the shared WRPTClientContext.
 */
package com.mirevo.web.modules.webreport.client;

import com.mirevo.web.WRException;
import com.mirevo.web.client.ClientContext;
import com.mirevo.web.client.Logger;
import com.mirevo.web.client.Message;
import com.mirevo.web.modules.webreport.client.action.DnLoadFileAction;
import com.mirevo.web.modules.webreport.client.action.UpLoadFileAction;
import com.mirevo.web.modules.webreport.client.action.WRPTCActionFactory;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The servlet of WebReport Presentation.
 */
public class WebReportServlet extends HttpServlet {
	private ClientContext ctx;
	private static final long serialVersionUID = -6328810945336057933L;

	/**
	 * Initializes the servlet.
	 */
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		WRPTClientContext.init(config.getServletContext());
		Logger.logI(this + " is initialized.");
	}

	/**
	 * Services the web report requests.
	 * 
	 * @param req
	 *            HttpServletRequest.
	 * @param res
	 *            HttpServletResponse.
	 */
	public void service(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		// check login
		try {
			// A false result ends the request with nothing more written here.
			if (!WRPTClientContext.checkLogin(req, res)) {
				return;
			}
		} catch (WRException we) {
			Logger.logW(we);
			Message.writeErrorMessage(req, res, we, req.getLocale());
			return;
		}

		// forward the action
		String actionName = null;
		String contentType = req.getContentType();
		// Matching by substring accepts values with parameters, such as "multipart/form-data;
		// boundary=x".
		if ((contentType != null)
				&& (contentType.indexOf("multipart/form-data") != -1)) {
			actionName = UpLoadFileAction.class.getSimpleName();
		} else {
			actionName = req.getParameter("jrd_action");
			if (actionName == null) {
				actionName = DnLoadFileAction.class.getSimpleName();
			}
		}
		WRPTCAction action = null;
		try {
			action = WRPTCActionFactory.createAction(actionName,
					getServletContext());
		} catch (WRException we) {
			Logger.logE(we);
			Message.writeErrorMessage(req, res, we, req.getLocale());
			return;
		}

		// beforeAction sits outside the try blocks, so its exceptions are not turned into error
		// messages here.
		action.beforeAction(req, res);

		int error = 0;
		try {
			error = action.doAction(req, res);
		} catch (WRException we) {
			Logger.logE(we);
			Message.writeErrorMessage(req, res, we, req.getLocale());
			return;
		} catch (Throwable t) {
			WRException we = new WRException(16711681, t);
			Logger.logE(we);
			Message.writeErrorMessage(req, res, we, req.getLocale());
			return;
		}

		action.afterAction(error, req, res);
	}

	@Override
	public void destroy() {
		// Context state is released before the base servlet's destroy.
		WRPTClientContext.destroy();
		super.destroy();
		Logger.logI(this + " is destroyed.");
	}
}

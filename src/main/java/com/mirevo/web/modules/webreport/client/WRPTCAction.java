package com.mirevo.web.modules.webreport.client;

import com.mirevo.web.Action;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * A web-tier action of WebReportServlet: created per request by name, then run as beforeAction,
 * doAction and afterAction on the servlet request.
 */
public interface WRPTCAction extends Action {
	void init(String actionName, ServletContext context);

	void beforeAction(ServletRequest req, ServletResponse res);

	/**
	 * @return 0, or the error code of what was written
	 */
	int doAction(ServletRequest req, ServletResponse res);

	void afterAction(int errcode, ServletRequest req, ServletResponse res);
}

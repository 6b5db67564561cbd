/*
 * Renders the filter inspector dialog as a UTF-8 HTML page for the current window. Once the action
 * environment check passes, a FilterInspector is built on an environment wrapping win and Aparam
 * and then refreshed. Its view nodes for title, terminal and channel are filled, and
 * TemplateAssembler writes the template with that view logic to the response.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.WRException;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnvImpl;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.common.FilterInspector;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class OpenFilterInspectorAction extends WRPTCAbstractAction {
	@Override
	public int doAction(ServletRequest req, ServletResponse res) {
		try {
			// A failed check returns the error page before win, Aparam, tid or channel_id are read
			// below.
			checkActionEnv(req);
		} catch (WRException we) {
			return writeErrorPage(res, we);
		}

		WRPTCActionEnvImpl env = new WRPTCActionEnvImpl(win, Aparam);
		// This is set before res.getWriter() is called, because a servlet writer takes its
		// character encoding from the content type at that moment.
		res.setContentType("text/html; charset=utf-8");
		try {
			FilterInspector dialog = new FilterInspector(env);
			// Refresh runs before the template and view logic are fetched, so both reflect the
			// refreshed dialog.
			dialog.refresh();

			Templates template = dialog.getTemplate();
			ViewLogic viewLogic = dialog.getViewLogic();

			ViewLogic v = viewLogic.getViewLogic("title");
			// A template without a title node skips this step instead of failing.
			if (v != null) {
				v.setValue(WRPTClientContext.getPageTitle(FilterInspector.class.getName(), win.getNLSProvider()));
			}

			// terminal link
			v = viewLogic.getViewLogic("terminal");
			if (v != null) {
				v.setValue(tid);
			}
			// channel link
			v = viewLogic.getViewLogic("channel");
			if (v != null) {
				v.setValue(channel_id);
			}

			TemplateAssembler.write(res.getWriter(), template, viewLogic);
		} catch (IOException e) {
			// Failures from getWriter or the template write are wrapped with code 131073, so they
			// follow the same log and error-page path as dialog errors.
			WRException we = new WRException(131073, e);
			Logger.logE(we);
			return writeErrorPage(res, we);
		} catch (WRException we) {
			Logger.logE(we);
			return writeErrorPage(res, we);
		}
		return 0;
	}
}

/*
 * Renders the filter control dialog for the parent component named by jrd_comp. After the
 * environment check it builds and refreshes a FilterControl, then fills the title, terminal,
 * channel, parent, NLSDict and params slots. The params slot carries selected request parameters
 * as JSON text built by initParams. IOException and JSONException are wrapped in WRExceptions with
 * separate fixed codes. Those and any other WRException are logged and reported through
 * writeErrorPage.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.WRException;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnvImpl;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.common.FilterControl;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class OpenFilterControlAction extends WRPTCAbstractAction {

	@Override
	public int doAction(ServletRequest req, ServletResponse res) {

		try {
			checkActionEnv(req);
		}
		catch (WRException we) {
			return writeErrorPage(res, we);
		}

		WRPTCActionEnvImpl env = new WRPTCActionEnvImpl(win, Aparam);
		// parent is read before the try block and passed to the page as-is, null included.
		String parent = (String) Aparam.getParameter("jrd_comp");

		res.setContentType("text/html; charset=utf-8");

		try {
			FilterControl dialog = new FilterControl(env);
			// refresh() runs before the template and view logic are read, and the slots below are
			// set after it.
			dialog.refresh();

			Templates T = dialog.getTemplate();
			ViewLogic V = dialog.getViewLogic();

			ViewLogic v = V.getViewLogic("title");
			if (v != null) {
				v.setValue(WRPTClientContext.getPageTitle("com.mirevo.web.modules.webreport.client.ui.common.FilterControl", win.getNLSProvider()));
			}

			v = V.getViewLogic("terminal");
			if (v != null) {
				v.setValue(tid);
			}
			v = V.getViewLogic("channel");
			if (v != null) {
				v.setValue(channel_id);
			}
			v = V.getViewLogic("parent");
			if (v != null) {
				v.setValue(parent);
			}
			v = V.getViewLogic("NLSDict");
			if (v != null) {
				v.setValue(win.getDictionary());
			}
			v = V.getViewLogic("params");
			if (v != null) {
				// initParams runs only when the template has a params slot, so a JSONException can
				// only arise then.
				v.setValue(initParams(Aparam).toString());
			}
			TemplateAssembler.write(res.getWriter(), T, V);
			return 0;
		}
		catch (IOException e) {
			WRException we = new WRException(131073, e);
			Logger.logE(we);
			return writeErrorPage(res, we);
		}
		catch (WRException we) {
			Logger.logE(we);
			return writeErrorPage(res, we);
		}
		catch (JSONException e) {
			// A JSON build failure gets a fixed code of its own, separate from the one used for
			// I/O, so the two causes can be told apart in the log.
			WRException we = new WRException(196609, e);
			Logger.logE(we);
			return writeErrorPage(res, we);
		}
	}

	/**
	 * Copies jrd_comp, jrd_sheet, jrd_x and jrd_y into a new JSONObject unconditionally, then adds
	 * jrd_offset and jrd_line_type only when present. For example, jrd_comp=c1, jrd_sheet=s1,
	 * jrd_x=10, jrd_y=20 and jrd_offset=5 with no line type give an object with five keys and no
	 * jrd_line_type.
	 */
	private JSONObject initParams(ActionParameter param) throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("jrd_comp",  param.getParameter("jrd_comp"));
		obj.put("jrd_sheet", param.getParameter("jrd_sheet"));
		obj.put("jrd_x",     param.getParameter("jrd_x"));
		obj.put("jrd_y",     param.getParameter("jrd_y"));

		String offset = (String)param.getParameter("jrd_offset");
		if (offset != null) {
			obj.put("jrd_offset", offset);
		}
		String lineType = (String)param.getParameter("jrd_line_type");
		if (lineType != null) {
			obj.put("jrd_line_type", lineType);
		}

		return obj;
	}
}

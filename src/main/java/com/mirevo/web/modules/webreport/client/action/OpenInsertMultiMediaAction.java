/*
 * Renders the insert-multimedia dialog page. It checks the action environment, builds and
 * refreshes an InsertMultiMediaDialog from a new action environment, fills the named view-logic
 * slots, and writes the assembled template as UTF-8 HTML. Placement parameters reach the page as a
 * single JSON string in the params slot. Failures are logged and shown as error pages, and 0 is
 * returned once the page is written.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.WRException;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnvImpl;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.dialog.InsertMultiMediaDialog;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class OpenInsertMultiMediaAction extends WRPTCAbstractAction {

	@Override
	public int doAction(ServletRequest req, ServletResponse res) {
		try {
			this.checkActionEnv(req);
		} catch (WRException we) {
			return writeErrorPage(res, we);
		}
		WRPTCActionEnvImpl env = new WRPTCActionEnvImpl(this.win, this.Aparam);
		String from_wizard = (String)Aparam.getParameter("jrd_from_wizard");

		res.setContentType("text/html; charset=utf-8");
		InsertMultiMediaDialog dialog;
		Templates T;
		ViewLogic V, v;

		try {
			// No image library is put into the environment here; the dialog is built from the
			// request-based environment alone.
			dialog = new InsertMultiMediaDialog(env);
			dialog.refresh();

			T = dialog.getTemplate();
			V = dialog.getViewLogic();
			v = V.getViewLogic("title");
			if (v != null) {
				v.setValue(WRPTClientContext.getPageTitle("com.mirevo.web.modules.webreport.client.ui.dialog.InsertMultiMediaDialog", win.getNLSProvider()));
			}
			v = V.getViewLogic("terminal");
			if (v != null) v.setValue(this.tid);
			v = V.getViewLogic("channel");
			if (v != null) v.setValue(this.channel_id);
			v = V.getViewLogic("from_wizard");
			if (v != null) {
				// An absent jrd_from_wizard is sent as an empty string so the slot is always set.
				if (from_wizard != null) v.setValue(from_wizard);
				else v.setValue("");
			}
			v = V.getViewLogic("params");
			if (v != null) v.setValue(wrapParams(Aparam).toString());
			TemplateAssembler.write(res.getWriter(), T, V);
		} catch (IOException e) {
			WRException we = new WRException(131073, e);
			Logger.logE(we);
			return writeErrorPage(res, we);
		} catch (WRException we) {
			Logger.logE(we);
			return writeErrorPage(res, we);
		}

		return 0;
	}

	/**
	 * Builds the same placement object as the image action, minus jrd_sheet. JSON failures are
	 * converted here to WRException code 196608, so doAction handles them in its WRException
	 * branch.
	 */
	private JSONObject wrapParams(ActionParameter params) throws WRException {
		JSONObject obj = new JSONObject();
		try {
			obj.put("jrd_comp", params.getParameter("jrd_comp"));
			obj.put("jrd_x", params.getParameter("jrd_x"));
			obj.put("jrd_y", params.getParameter("jrd_y"));
			String offset = (String) params.getParameter("jrd_offset");
			if (offset != null) {
				obj.put("jrd_offset", offset);
			}
			String lineType = (String) params.getParameter("jrd_line_type");
			if (lineType != null) {
				obj.put("jrd_line_type", lineType);
			}
		} catch (JSONException e) {
			WRException we = new WRException(196608, e);
			throw we;
		}
		return obj;
	}
}

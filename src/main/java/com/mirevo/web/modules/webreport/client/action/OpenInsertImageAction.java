/*
 * Renders the insert-image dialog page. After the action environment is checked, it loads the
 * user's uploaded resources into a new action environment, builds and refreshes an
 * InsertImageDialog from it, fills named slots of the dialog's view logic, and writes the
 * assembled template to the response as UTF-8 HTML. Request values reach the page in two forms: a
 * JSON object of placement parameters and a JSON array of allowed upload file types. Every failure
 * ends in an error page, and the method returns 0 only after the page is written.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.WRException;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnvImpl;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.common.InsertImageDialog;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class OpenInsertImageAction extends WRPTCAbstractAction {

	@Override
	public int doAction(ServletRequest req, ServletResponse res) {
		try {
			this.checkActionEnv(req);
		} catch (WRException we) {
			// A failed environment check is written as an error page straight away, without
			// logging and before any content type is set.
			return writeErrorPage(res, we);
		}

		WRPTCActionEnvImpl env = new WRPTCActionEnvImpl(this.win, this.Aparam);
		String from_wizard = (String)Aparam.getParameter("jrd_from_wizard");
		

		res.setContentType("text/html; charset=utf-8");
		InsertImageDialog dialog;
		Templates T;
		ViewLogic V, v;
		try {
			// The image library goes into the environment before the dialog is constructed from
			// it, so it is already in place when the dialog refreshes.
			env.put("imagelib", WRPTClientContext.getUserUploadResources(req, user.getUserID()));

			dialog = new InsertImageDialog(env);
			dialog.refresh();

			T = dialog.getTemplate();
			V = dialog.getViewLogic();
			v = V.getViewLogic("title");
			// Each slot is filled only when the template defines it; a missing slot is skipped
			// silently.
			if (v != null) {
				v.setValue(WRPTClientContext.getPageTitle("com.mirevo.web.modules.webreport.client.ui.common.InsertImageDialog", win.getNLSProvider()));
			}
			v = V.getViewLogic("terminal");
			if (v != null) v.setValue(this.tid);
			v = V.getViewLogic("channel");
			if (v != null) v.setValue(this.channel_id);
			v = V.getViewLogic("from_wizard");
			if (v != null) {
				// An absent jrd_from_wizard becomes an empty string, so the slot always gets a
				// value once it exists.
				if (from_wizard != null) v.setValue(from_wizard);
				else v.setValue("");
			}
			v = V.getViewLogic("paramList");
			if (v != null) v.setValue(initParams(Aparam).toString());
			v = V.getViewLogic("uploadTypes");
			if (v != null) v.setValue(getUploadTypes().toString());

			TemplateAssembler.write(res.getWriter(), T, V);
			return 0;
		} catch (IOException e) {
			WRException we = new WRException(131073, e);
			Logger.logE(we);
			return writeErrorPage(res, we);
		} catch (WRException we) {
			Logger.logE(we);
			return writeErrorPage(res, we);
		} catch (JSONException e) {
			WRException we = new WRException(196609, e);
			Logger.logE(we);
			return writeErrorPage(res, we);
		}
	}

	/**
	 * Copies jrd_comp, jrd_sheet, jrd_x and jrd_y without condition. jrd_offset and jrd_line_type
	 * are added only when the request carries them, so a request that adds just jrd_offset=5
	 * yields those four keys plus jrd_offset.
	 */
	private JSONObject initParams(ActionParameter param) throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("jrd_comp", param.getParameter("jrd_comp"));
		obj.put("jrd_sheet", param.getParameter("jrd_sheet"));
		obj.put("jrd_x", param.getParameter("jrd_x"));
		obj.put("jrd_y", param.getParameter("jrd_y"));
		String offset = (String) param.getParameter("jrd_offset");
		if (offset != null) {
			obj.put("jrd_offset", offset);
		}
		String lineType = (String) param.getParameter("jrd_line_type");
		if (lineType != null) {
			obj.put("jrd_line_type", lineType);
		}
		return obj;
	}

	/**
	 * Adds one array entry per type, in the order getUploadFileTypes returns them.
	 */
	private JSONArray getUploadTypes() {
		JSONArray types = new JSONArray();
		String[] typeList = WRPTClientContext.getUploadFileTypes();
		for (String type : typeList) {
			types.put(type);
		}
		return types;
	}
}

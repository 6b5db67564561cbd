/*
 * Handles the client heartbeat. Instead of calling checkActionEnv, it sets up the window manager,
 * locale, window id, channel id and window itself. For an unknown window it reports the expiry
 * result stored for that id, or else error 524291 naming the id. When "jrd_isnew" is true it
 * renders an HTML template with the window id, channel and heartbeat period filled in. Otherwise
 * it refreshes the window and replies with an empty success result.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.Result;
import com.mirevo.web.ResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.io.IOException;
import java.net.URL;
import java.rmi.RemoteException;
import java.text.ParseException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class HeartbeatAction extends WRPTCAbstractAction {

	@Override
	public int doAction(ServletRequest req, ServletResponse res) {
		// Set before anything is written, so the template page goes out as UTF-8 HTML.
		res.setContentType("text/html; charset=utf-8");
		WM = getWindowManager();
		// The request locale serves only until the window's user is found, and the user's locale
		// replaces it after that.
		locale = req.getLocale();
		tid = getWindowID();
		channel_id = getChannelID();
		win = WM.getWindow(tid);
		if (win == null) {
			Result result = WM.isExpiredId(tid);
			WRException we = null;
			// A non-null result supplies the exception recorded for the expired id; otherwise
			// error 524291 carries the window id.
			if (result != null) {
				we = result.getException();
			} else {
				we = new WRException(524291, tid.toString());
			}
			return writeErrorMessage(res, we, locale);
		}

		user = win.getUserInfo();
		locale = user.getLocale();
		timezone = user.getTimeZone();

		Aparam = prepareActionParameter(reqParams);
		String tmp = (String) Aparam.getParameter("jrd_isnew");
		// Boolean.parseBoolean treats anything but a case-insensitive "true" as false, so a
		// missing or other value takes the refresh path.
		boolean isNew = (tmp != null) ? Boolean.parseBoolean(tmp) : false;
		if (isNew) {
			try {
				// The template is located by this class's name.
				URL url = WRPTClientContext.getTemplateURL(getClass().getName());
				Templates T = TemplateAssembler.load(url);
				ViewLogic V = TemplateAssembler.createViewLogic(T);
				// Each slot is filled only if the template defines it, so a template without a
				// slot still renders.
				ViewLogic v = V.getViewLogic("terminal");
				if (v != null) {
					v.setValue(tid);
				}
				v = V.getViewLogic("channel");
				if (v != null) {
					v.setValue(channel_id);
				}
				v = V.getViewLogic("interval");
				if (v != null) {
					v.setValue(WRPTClientContext.getHeartbeatPeriod());
				}

				TemplateAssembler.write(res.getWriter(), T, V);
			} catch (IOException e) {
				WRException we = new WRException(131073, e);
				Logger.logE(we);
				return writeErrorMessage(res, we, locale);
			} catch (ParseException e) {
				WRException we = new WRException(524304, e);
				return writeErrorMessage(res, we, locale);
			} catch (Exception e) {
				WRException we = new WRException(16711681, e);
				return writeErrorMessage(res, we, locale);
			}

		} else {
			try {
				win.refresh();
			} catch (RuntimeException e) {
				// If the refresh failed on a remote call, the window is closed, removed and
				// recorded as expired, so the next heartbeat reports the expiry. In that case the
				// reply is still a plain success; any other failure is logged and reported.
				if (e.getCause() instanceof RemoteException) {
					win.close(true);
					WM.remove(tid);
					WM.putExpiredWindow(tid, new ResultImpl(new WRException(524307)));
				} else {
					WRException we = new WRException(16711681, e);
					Logger.logE(we);
					return writeErrorMessage(res, we, locale);
				}
			}
			return super.writeResultMessage(res, new ResultImpl(), locale);
		}
		// Reached only after the template has been written, since that page is itself the reply.
		return 0;
	}

}

/*
 * Schedules a delayed close of a report window and replies at once with an empty result. doAction
 * finds the window by the request's window ID; if it is gone, the expiry check's exception is
 * reported when one exists, otherwise a generic not-found error. The scheduled StartsCloseTask,
 * keyed by the window ID, later closes the window and removes it from the window manager.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.Result;
import com.mirevo.web.ResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.ReportWindow;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.concurrent.GeneralTask;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class StartsCloseAction extends WRPTCAbstractAction {

	public int doAction(ServletRequest req, ServletResponse res) {

		WM = getWindowManager();

		locale = req.getLocale();
		tid = getWindowID();

		channel_id = getChannelID();

		win = WM.getWindow(tid);
		if (win == null) {
			Result result = WM.isExpiredId(tid);
			WRException we;
			if(result != null){
				we = result.getException();
			}else{
				we = new WRException(524291, tid.toString());
			}
			Logger.logW(we);
			return super.writeErrorMessage(res, we, locale);
		}

		user = win.getUserInfo();
		// The reply locale switches from the request locale to the window user's locale once the
		// window is found; the request locale serves only the not-found error.
		locale = user.getLocale();
		timezone = user.getTimeZone();

		// close the window after the configured delay
		getTaskManager().scheduleTask(new StartsCloseTask(tid), WRPTClientContext.getCloseDelay(), 0L);

		return super.writeResultMessage(res, new ResultImpl(), locale);
	}

	private class StartsCloseTask extends GeneralTask {
		public StartsCloseTask(ID task_id) {
			super(task_id);
		}

		/**
		 * Looks the window up again at run time because it may already be gone by then, in which
		 * case nothing happens; the window is closed before the manager drops it.
		 */
		public void execute() {
			ID tid = super.getID();
			ReportWindow window = WM.getWindow(tid);
			if (window == null)
				return;
			window.close(true);
			WM.closeWindow(tid);
		}
	}
}

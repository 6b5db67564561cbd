package com.mirevo.web.modules.webreport.client;

import com.mirevo.web.ResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.client.Logger;
import com.mirevo.web.util.Manageable;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.concurrent.GeneralTask;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;

/**
 * The periodic task of the window manager: a window whose heartbeat stopped is closed, and its id
 * is remembered as expired.
 */
final class WindowActiveDaemon extends GeneralTask {
	private WindowManager WM;

	WindowActiveDaemon(WindowManager WM, String name) {
		super(Tools.parseID(name));
		this.WM = WM;
	}

	@Override
	public void execute() {
		List<ReportWindow> expired = new ArrayList<ReportWindow>();
		synchronized (WM) {
			try {
				Iterator<Manageable> it = WM.iteratorOfManageables();
				while (it != null && it.hasNext()) {
					ReportWindow win = (ReportWindow) it.next();
					if (!win.isActiveWindow()) {
						expired.add(win);
					}
				}
			} catch (ConcurrentModificationException e) {
				// a window was opened meanwhile: the next round looks again
				return;
			}
			for (ReportWindow win : expired) {
				WM.closeWindow(win.getID());
				WM.putExpiredWindow(win.getID(), new ResultImpl(new WRException(524305)));
			}
		}
		for (ReportWindow win : expired) {
			Logger.logI("The window " + win.getID() + " is expired.");
			try {
				win.close(true);
			} catch (RuntimeException e) {
				Logger.logW(new WRException(16711681, e));
			}
		}
	}
}

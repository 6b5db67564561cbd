/*
 * Base for client actions. init pulls the request, response, client context, locale, file system
 * and optional process out of the action env. doAction then runs beforeAction, checkActionEnv,
 * _doAction and afterAction in that order, calling afterAction once whether _doAction returns or
 * throws. The default _doAction forwards the call to the WebOSService and either writes the result
 * to the response or stores it on the env; subclasses override it and use the fields set here.
 */
package com.mirevo.web.client.action;

import com.mirevo.web.Action;
import com.mirevo.web.ActionEnv;
import com.mirevo.web.ActionResult;
import com.mirevo.web.Result;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.WebOSService;
import com.mirevo.web.client.ActionEnvImpl;
import com.mirevo.web.client.ClientContext;
import com.mirevo.web.client.Logger;
import com.mirevo.web.client.Message;
import com.mirevo.web.util.ID;
import com.mirevo.web.vfs.VFile;
import com.mirevo.web.vfs.VFileSystem;

import java.util.Locale;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AbstractAction implements Action {
	protected ActionEnv E;
	protected ClientContext ctx;
	protected Locale locale;
	protected HttpServletRequest req;
	protected HttpServletResponse res;
	/**
	 * When true, results are written to the HTTP response; when false they are stored on the env
	 * for the caller. init takes it from the "makeout" parameter.
	 */
	protected boolean makeout = true;
	protected WebOSService webos;
	protected VFileSystem VFS;
	protected com.mirevo.web.vfs.Process proc;

	public void init(ActionEnv env) {
		this.E = env;
		this.ctx = (ClientContext) env.getAttribute("ClientContext");
		UserInfo user = env.getUserInfo();
		// Falls back to the JVM default locale when the env carries no user.
		this.locale = (user != null) ? user.getLocale() : Locale.getDefault();
		this.req = ((HttpServletRequest) env.getAttribute("HttpServletRequest"));
		this.res = ((HttpServletResponse) env.getAttribute("HttpServletResponse"));
		this.VFS = this.ctx.getVFS();
		ID pid = env.getPID();
		// With a null pid, proc stays null; otherwise the process is looked up in the VFS proc
		// directory and access() is called on it.
		if (pid != null) {
			this.proc = ((com.mirevo.web.vfs.Process) this.VFS.getProc().getFile(
					pid.toString()));
			this.proc.access();
		}
		Properties tmp = this.E.getActionParameter().getAllParameters();
		tmp.setProperty("http_session", this.req.getSession().getId());
		// The "makeout" value is cast to Boolean, so it must be passed as a Boolean object, not as
		// the string "true".
		if (tmp.containsKey("makeout"))
			this.makeout = ((Boolean) tmp.remove("makeout")).booleanValue();
	}

	/**
	 * Start time for the cost shown in afterAction's trace; it is zero until beforeAction runs.
	 */
	private long _start = 0L;

	public void beforeAction() {
		this._start = System.currentTimeMillis();

		if (Logger.T) {
			StringBuilder buf = new StringBuilder("B-0-");
			buf.append(this.E.getActionName());
			buf.append(" session=").append(this.req.getSession().getId());
			buf.append(" pid=").append(this.E.getPID());
			buf.append(" module=").append(this.E.getModuleName());
			buf.append(" action=").append(this.E.getActionName());
			buf.append("\n  params=").append(
					this.E.getActionParameter().getAllParameters());
			Logger.logT(buf.toString());
		}
	}

	public int doAction() {
		beforeAction();
		int err = 0;
		try {
			// checkActionEnv must run before _doAction because it sets webos, which the _doAction
			// implementations call.
			checkActionEnv();
			err = _doAction(this.req, this.res);
		} catch (WRException we) {
			Logger.logE(we);
			afterAction(we.getErrorCode());
			throw we;
		} catch (Throwable t) {
			WRException we = new WRException(16711681, t);
			Logger.logE(we);
			afterAction(we.getErrorCode());
			throw we;
		}
		afterAction(err);
		return err;
	}

	public boolean isRestricted() {
		return true;
	}

	public void afterAction(int error) {
		ID pid = this.E.getPID();

		if (Logger.T) {
			long cost = System.currentTimeMillis() - this._start;
			StringBuilder buf = new StringBuilder("A-");
			// The error code is logged in hex, so success shows as "A-0-".
			buf.append(Integer.toHexString(error)).append("-");
			buf.append(this.E.getActionName());
			buf.append(" session=").append(this.req.getSession().getId());
			buf.append(" pid=").append(pid);
			buf.append(" module=").append(this.E.getModuleName());
			buf.append(" action=").append(this.E.getActionName());
			buf.append(" cost=").append(cost);
			buf.append("\n  params=").append(
					this.E.getActionParameter().getAllParameters());
			Logger.logT(buf.toString());
		}

		// temporary processes live only for the duration of one action
		if (pid != null) {
			String pidstr = pid.toString();
			// Only pids with the "temp-" prefix are removed; delete returns the removed entry,
			// which is destroyed when present.
			if (pidstr.startsWith("temp-")) {
				VFile tproc = this.VFS.getProc().delete(pidstr);
				if (tproc != null)
					tproc.destroy();
			}
		}
	}

	protected void checkActionEnv() {
		this.webos = this.ctx.getWebOSService(this.req);
	}

	protected int _doAction(HttpServletRequest req, HttpServletResponse res) {
		ActionResult result = null;
		try {
			result = this.webos.doAction(this.E.getPID(),
					this.E.getModuleName(), this.E.getActionParameter());
			// Storing the result requires the env to be an ActionEnvImpl because of the cast.
			if (this.makeout)
				writeResultMessage(res, result, this.locale);
			else {
				((ActionEnvImpl) this.E).setResult(result);
			}
			// Service errors are caught below, written to the response and returned as codes.
			// doAction's handlers therefore see only exceptions from checkActionEnv or from
			// subclass overrides.
			return result.getErrorCode();
		} catch (WRException we) {
			Logger.logE(we);
			writeErrorMessage(res, we, this.locale);
			return we.getErrorCode();
		} catch (Throwable e) {
			WRException we = new WRException(16711681, e);
			Logger.logE(we);
			writeErrorMessage(res, we, this.locale);
			return we.getErrorCode();
		}
	}

	protected final int writeErrorMessage(HttpServletResponse res,
			WRException we, Locale locale) {
		return Message.writeErrorMessage(this.req, res, we, locale);
	}

	protected final int writeResultMessage(HttpServletResponse res,
			Result result, Locale locale) {
		return Message.writeResultMessage(this.req, res, result, locale);
	}

	protected final int writeResultMessage(HttpServletResponse res,
			ActionResult result, Locale locale) {
		return Message.writeResultMessage(this.req, res, result, locale);
	}
}

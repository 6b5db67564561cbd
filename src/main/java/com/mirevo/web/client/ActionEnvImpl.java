/*
 * Builds the per-request environment for a servlet action: the constructor stores the client
 * context, request and response as named attributes, then parses the request into a module name,
 * action name and parameter set. Parameters come from a JSON array in the "$" or "jrd_input"
 * request parameter, given raw or base64-encoded. The URI can also select the action: a path
 * ending in ".vt" binds a process ID and turns multipart posts into an upload, and a "/vt" segment
 * selects a download. setPID ties the environment to a VFS process and takes that process's temp
 * directory.
 */
package com.mirevo.web.client;

import com.mirevo.web.ActionEnv;
import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionParameterImpl;
import com.mirevo.web.Result;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.client.action.LoginAction;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.io.File;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class ActionEnvImpl implements ActionEnv {

	/**
	 * Holds the constructor's objects under fixed keys; setPID reads "ClientContext" and
	 * "HttpServletRequest" back from here.
	 */
	private HashMap<String, Object> attrs = new HashMap<String, Object>();
	private String module;
	private String action;
	private ActionParameter Aparam;
	private Result result;
	private UserInfo user;
	private ID pid;
	private File tempDir;

	public ActionEnvImpl(ClientContext ctx, HttpServletRequest req, HttpServletResponse res) {
		setAttribute("ClientContext", ctx);
		setAttribute("HttpServletRequest", req);
		setAttribute("HttpServletResponse", res);

		// Must follow the three setAttribute calls, because parsing may call setPID, which needs
		// the context and request.
		_parseRequest(ctx, req);
	}

	@Override
	public Object getAttribute(String name) {
		return attrs.get(name);
	}

	public void setAttribute(String name, Object attr) {
		attrs.put(name, attr);
	}

	@Override
	public String getModuleName() {
		return this.module;
	}

	public void setModuleName(String module) {
		this.module = module;
	}

	@Override
	public String getActionName() {
		return this.action;
	}

	public void setActionName(String action) {
		this.action = action;
	}

	@Override
	public ActionParameter getActionParameter() {
		// Without a parsed parameter set, each call returns a new placeholder, so callers never
		// get null, but changes made to it are not kept.
		return Aparam == null ? new ActionParameterImpl("UNKNOWNAction") : Aparam;
	}

	public void setParameter(ActionParameter Aparam) {
		this.Aparam = Aparam;
	}

	public Result getResult() {
		return this.result;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	@Override
	public UserInfo getUserInfo() {
		return user;
	}

	@Override
	public ID getPID() {
		return pid;
	}

	/**
	 * Relies on user already being set, which _parseRequest does first. The locale dictionary is
	 * cached on the process under a key such as "dict@en_US" and is loaded only when absent. A
	 * null pid leaves tempDir unchanged.
	 */
	public void setPID(ID pid) {
		this.pid = pid;
		if( pid == null ) return;

		ClientContext ctx = (ClientContext)attrs.get("ClientContext");

		com.mirevo.web.vfs.Process proc = ((com.mirevo.web.vfs.Process)ctx.getVFS().getProc().getFile(pid.toString()));
		if(proc == null) {
            proc = new com.mirevo.web.vfs.Process(pid, user, ctx.getTempDir());
		}
		proc.setAttribute("webos", ctx.getWebOSService((HttpServletRequest)attrs.get("HttpServletRequest")));
		if(user != null) {
			proc.setAttribute("user", user);
			String dictKey = new StringBuilder("dict@").append(user.getLocale().toString()).toString();
			if(proc.getAttribute(dictKey) == null) proc.setAttribute(dictKey, ctx.getDict(user.getLocale()));
		}
		tempDir = proc.getRealFile();
	}

	@Override
	public File getTempDir() {
		return tempDir;
	}

	// URI suffix marking a process request, and URI segment marking a file download
	public static String SSS1 = ".vt";
	public static String SSS2 = "/vt";
	public static int SS1L = SSS1.length();
	public static int SS2L = SSS2.length();
	private void _parseRequest(ClientContext ctx, HttpServletRequest req) {
		this.user = ctx.getUserInfo(req);

		// "$" wins; when it is missing or empty, "jrd_input" is used. On a JSON error the failure
		// is logged and Aparam stays null.
		String input = req.getParameter("$");
		if(input==null||input.length()==0) input = req.getParameter("jrd_input");
		if(input!=null) {
			try {
				Aparam = _parseInputParams(input);
				// For the login action, the credentials are also copied onto the request as
				// attributes.
				if(LoginAction.class.getSimpleName().equals(this.Aparam.getActionName())) {
					String uid = (String)this.Aparam.getParameter("user");
					String pwd = (String)this.Aparam.getParameter("password");
					if(uid != null) req.setAttribute("jrs.auth_uid", uid);
					if(pwd != null) req.setAttribute("jrs.auth_pwd", pwd);
				}
			} catch(JSONException e) {
            	Logger.logE(new WRException(196610, e));
			}
        }
        String uri = req.getRequestURI();
		uri = StringUtil.decode(uri);
        String ctxPath = req.getContextPath();
		// With context path "/app", the URI "/app/x/p1.vt" becomes "/x/p1.vt".
		uri = uri.substring(ctxPath.length());
		if(!uri.startsWith("/")) uri = new StringBuilder("/").append(uri).toString();

		int p = uri.indexOf("?");
		if(p != -1) uri = uri.substring(0, p);

		// Here "/x/p1.vt" gives tmp "p1.vt" and pidstr "p1". A bare "/.vt" gives an empty pidstr,
		// so a "temp-" ID with a unique suffix is created.
		if(uri.endsWith(SSS1)) {
			p = uri.lastIndexOf("/");
			String tmp = uri.substring(p+1);
			String pidstr = tmp.substring(0, tmp.length()-SS1L);
			ID _pid;
			if(pidstr.length() == 0) {
				_pid = Tools.parseID(new StringBuilder("temp-").append(Tools.getUniqueID().toString()).toString());
			} else {
				_pid = Tools.parseID(pidstr);
			}
			setPID(_pid);

			String ContentType = req.getContentType();
			// Only multipart posts override the module and action, and they replace any parsed
			// parameters with an empty set.
			if((ContentType != null && ContentType.indexOf("multipart/form-data") != -1)) {
				setModuleName("wbos");
				setActionName("UpLoadFileAction");

				ActionParameterImpl aParam = new ActionParameterImpl(this.action);
		        setParameter(aParam);
	        }
		} else if((p=uri.indexOf(SSS2)) != -1) {
			setModuleName("wbos");
			setActionName("DnLoadFileAction");
			String path = uri.substring(p+SS2L);

			ActionParameterImpl aParam = new ActionParameterImpl(this.action);
			aParam.setParameter("jrd_path", path);

			String pName, pValu;
			Enumeration<String> en = req.getParameterNames();
			while(en.hasMoreElements()) {
				pName = en.nextElement();
				pValu = req.getParameter(pName);
				aParam.setParameter(pName, pValu);
			}
			setParameter(aParam);
		}
		// The user is attached whenever a parameter set exists. The cast holds because every set
		// assigned during parsing is an ActionParameterImpl.
		if(this.user != null && this.Aparam != null) {
			((ActionParameterImpl)this.Aparam).setParameter("jrd_userinfo", this.user);
		}
	}

	/**
	 * Expects [module, action, {params}]. Input not wrapped in brackets is base64-decoded first,
	 * and missing module or action entries become empty strings.
	 */
	private ActionParameter _parseInputParams(String input) throws JSONException {
		if(input==null) return null;
		input = input.trim();

		String paramStr;
		if(input.startsWith("[") && input.endsWith("]")) {
			paramStr = input;
		} else {
			paramStr = StringUtil.base64Decode(input);
		}
		JSONArray jinput = new JSONArray(paramStr);

		this.setModuleName(jinput.optString(0));
		this.setActionName(jinput.optString(1));

		ActionParameterImpl aParam = new ActionParameterImpl(this.action);

		JSONObject jp = jinput.optJSONObject(2);
		if(jp != null) {
			String name;
			Object value;
			Iterator<String> it = jp.keys();
			while(it.hasNext()) {
				name = it.next();
				value = jp.opt(name);
				// Keys whose value opt returns as null are skipped, not stored.
				if(value == null) continue;
				aParam.setParameter(name, value);
			}
		}
		return aParam;
	}

	/**
	 * After this, attrs is null, so getAttribute, setAttribute and setPID throw
	 * NullPointerException.
	 */
	public void destroy(){
		this.attrs.clear();
		this.attrs = null;
		this.Aparam = null;
		this.result = null;
	}
}

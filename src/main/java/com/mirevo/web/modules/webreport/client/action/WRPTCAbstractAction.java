/*
 * Base for client-side report actions, driven in a fixed order: init(name, context) creates the
 * parameter map, beforeAction stores the request and response and fills that map, checkActionEnv
 * resolves the window, user and report service from it, doAction does the work, and afterAction
 * logs the outcome. Request parameters, request attributes and values parsed from file or help
 * URLs are merged into one reqParams map. That map is the shared state every later step reads. The
 * write helpers use the request stored by beforeAction, not the one passed in, so beforeAction
 * must run before any response is written.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.ActionEnv;
import com.mirevo.web.ActionParameterImpl;
import com.mirevo.web.ActionResult;
import com.mirevo.web.Result;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.client.ClientContext;
import com.mirevo.web.client.Logger;
import com.mirevo.web.client.Message;
import com.mirevo.web.modules.webreport.WebReportService;
import com.mirevo.web.modules.webreport.client.ReportWindow;
import com.mirevo.web.modules.webreport.client.WRPTCAction;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnvImpl;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.WindowManager;
import com.mirevo.web.modules.webreport.client.ui.common.ErrorPage;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.concurrent.TaskManager;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

public class WRPTCAbstractAction implements WRPTCAction {

    /**
     * Keys for objects kept in a ReportWindow; WGotoPanelAction reads the wizard with WIZZARD and
     * stores the parsed definition with WIZARDDEF.
     */
    public static ID WIZZARD = Tools.parseID("wizzard");
    public static ID WIZARDDEF = Tools.parseID("wizarddef");
    public static ID RESTREE = Tools.parseID("resTree");
    public static ID LABELDIALOG = Tools.parseID("labelDialog");
    public static ID FIELDDIALOG = Tools.parseID("fieldDialog");

    protected String actionName;
    protected ServletContext context;
    protected HttpServletRequest req;
    protected HttpServletResponse res;

    protected long start;
    protected long end;
    protected String tempPath;

    /**
     * Created only in init and never cleared here, so its entries last as long as the action
     * object.
     */
    protected Map<String, Object> reqParams;

    protected WindowManager WM;
    protected WebReportService WRS;

    protected ID tid;
    protected ID channel_id;
    protected ReportWindow win;
    protected UserInfo user;
    protected Locale locale;
    protected TimeZone timezone;
    protected ActionParameterImpl Aparam;

    /**
     * Must be called before beforeAction, which writes into reqParams; the factory calls it right
     * after creating the action.
     */
    public void init(String actionName, ServletContext context) {
        this.actionName = actionName;
        this.context = context;
        this.reqParams = new HashMap<String, Object>();
    }

    public WindowManager getWindowManager() {
        return WindowManager.getInstance();
    }
    
    public TaskManager getTaskManager() {
    	return TaskManager.getInstance();
    }

    public WebReportService getWebReportService() throws WRException {
        return WRPTClientContext.getWebReportService();
    }

    public void init(ActionEnv env) {
    }

    /**
     * The temp path and parameters are set up before the trace line, so the log shows the merged
     * parameters and the window id taken from them.
     */
    public void beforeAction(ServletRequest req, ServletResponse res) {
        this.req = (HttpServletRequest) req;
        this.res = (HttpServletResponse) res;
        this.start = System.currentTimeMillis();
        this.tempPath = initTempPath(req);
        prepareRequestParameters(req);
        if (Logger.T) {
            StringBuilder buf = new StringBuilder("B-0-");
            buf.append(actionName);
            buf.append(" session=").append(getHttpSessionID(req));
            buf.append(" window=").append(getWindowID());
            buf.append("\n  params=").append(reqParams);
            Logger.logT(buf.toString());
        }
    }

    public void beforeAction() {
    }

    public int doAction(ServletRequest req, ServletResponse res) {
        return 0;
    }

    public boolean isRestricted()
    {
        return true;
    }

    public int doAction() {
        return 0;
    }

    /**
     * The error code is logged in hex, and the cost is the milliseconds since beforeAction
     * recorded start.
     */
    public void afterAction(int errcode, ServletRequest req, ServletResponse res) {
        if (Logger.T) {
            long cost = System.currentTimeMillis() - start;
            StringBuilder buf = new StringBuilder("A-");
            buf.append(Integer.toHexString(errcode)).append("-");
            buf.append(actionName);
            buf.append(" session=").append(getHttpSessionID(req));
            buf.append(" window=").append(getWindowID());
            buf.append(" cost=").append(cost);
            buf.append("\n  params=").append(reqParams);
            Logger.logT(buf.toString());
        }
    }

    public void afterAction(int errcode) {
    }

    public String getTemporayPath() {
        if (win != null) {
            return win.getTemporaryPath();
        }
        return null;
    }

    /**
     * getSession() with no argument creates a session when none exists. A non-HTTP request gets a
     * new unique value on each call, so two calls for the same request do not match.
     */
    public String getHttpSessionID(ServletRequest req) {
        if (req instanceof HttpServletRequest) {
            return ((HttpServletRequest) req).getSession().getId();
        }
        return new StringBuilder("session").append(Tools.getUniqueID().toString()).toString();
    }
    
    /**
     * Builds java.io.tmpdir plus the session id, ending with a separator; for example "/tmp" and
     * session "ABC" give "/tmp/ABC/". No directory is created here.
     */
    private String initTempPath(ServletRequest req) {
        String sessionId = getHttpSessionID(req);
        String temp = System.getProperty("java.io.tmpdir");
        if (!temp.endsWith(File.separator)) {
            temp += File.separator;
        }
        temp += sessionId + File.separator;
        return temp;
    }

    /**
     * The greedy first group makes the last "/jrd_file_…/" or "/help/" segment win. For
     * "/app/s/jrd_file_img/W1/C1/a.png", group 2 is "jrd_file_img" and group 3 is "W1/C1/a.png".
     */
    private static Pattern URLPATTERN = Pattern.compile("(.*)/(jrd_file_\\w*|help)/(.*)", Pattern.DOTALL);

    private Map<String, Object> prepareRequestParameters(ServletRequest req) {
        {
            Enumeration names = (Enumeration) req.getParameterNames();
            while (names != null && names.hasMoreElements()) {
                String name = (String) names.nextElement();
                String[] values = req.getParameterValues(name);
                // Parameters with several values are kept as String[], and single values as a
                // plain String.
                if (values.length > 1) {
                    reqParams.put(name, values);
                } else {
                    reqParams.put(name, values[0]);
                }
            }
        }
        {
            // Attributes are read after parameters, so an attribute overwrites a parameter with
            // the same name.
            Enumeration names = (Enumeration) req.getAttributeNames();
            while (names != null && names.hasMoreElements()) {
                String name = (String) names.nextElement();
                Object value = req.getAttribute(name);
                // Serializable attributes are kept, with a one-element String[] unwrapped to its
                // String. Connections, result sets and data sources are kept even when not
                // serializable, and every other attribute is dropped.
                if (value instanceof Serializable) {
                    if (value instanceof String[]) {
                        String[] _values = (String[]) value;
                        if (_values.length == 1) {
                            value = _values[0];
                        }
                    }
                    reqParams.put(name, value);
                } else if (value instanceof Connection || value instanceof ResultSet || value instanceof DataSource) {
                    reqParams.put(name, value);
                }
            }
        }
        // Removed so the action name is not copied into the action parameters.
        reqParams.remove("jrd_action");
        if (!(req instanceof HttpServletRequest)) {
            return reqParams;
        }
        HttpServletRequest hreq = (HttpServletRequest) req;
        String uri = hreq.getRequestURI();
        uri = StringUtil.decode(uri);
        // URL parsing runs only on the decoded URI of a non-POST request whose URI lacks
        // "jrd_action".
        if (uri.indexOf("jrd_action") == -1 && !"POST".equalsIgnoreCase(hreq.getMethod())) {
            Matcher m = URLPATTERN.matcher(uri);
            if (m.matches()) {
                String action = m.group(2);
                String path = m.group(3);
                if ("help".equalsIgnoreCase(action)) {
                    // For "/x/help/a.html" this stores "help/a.html"; the segment keeps its
                    // original case.
                    reqParams.put("jrd_help", new StringBuilder(action).append("/").append(path).toString());
                } else if ("jrd_file_webtemp".equalsIgnoreCase(action)) {
                    reqParams.put(action, path);
                } else {
                    // path is <window id>/<channel id>/<file>
                    String[] tmp = path.split("/", 3);
                    // The path is split into at most three parts. For "W1/C1/dir/f.png" the file
                    // is "dir/f.png", the window is W1 and the channel is C1. These IDs overwrite
                    // any jrd_window or jrd_channel parameter. With fewer than three parts nothing
                    // is added.
                    if (tmp.length == 3) {
                        reqParams.put(action, tmp[2]);
                        ID id = Tools.parseID(tmp[0]);
                        reqParams.put("jrd_window", id);
                        id = Tools.parseID(tmp[1]);
                        reqParams.put("jrd_channel", id);
                    }
                }
            }
        }
        return reqParams;
    }
    
    public ActionParameterImpl prepareActionParameter(Map<String, Object> reqParams) {
        return prepareActionParameter(this.actionName, reqParams);
    }
    
    /**
     * Builds a new parameter object holding every entry of the map, without filtering.
     */
    public ActionParameterImpl prepareActionParameter(String action, Map<String, Object> reqParams) {
        ActionParameterImpl Aparam = new ActionParameterImpl(action);
        Iterator<String> keys = reqParams.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            Aparam.setParameter(key, reqParams.get(key));
        }
        return Aparam;
    }

    public ID getRequestID(ServletRequest req) {
        if (!(req instanceof HttpServletRequest)) {
            return Tools.getUniqueID();
        }
        HttpServletRequest hreq = (HttpServletRequest) req;
        // Built from the session id and query string; a non-HTTP request gets a fresh unique id
        // instead.
        String[] args = {hreq.getSession().getId(), hreq.getQueryString()};
        return Tools.getUniqueID(args);
    }

    public ID getWindowID() {
        // The URL parsing stores an ID here, while a plain request parameter arrives as a String
        // and is parsed.
        Object value = reqParams.get("jrd_window");
        if (value instanceof ID) {
            return (ID) value;
        } else {
            return Tools.parseID((String) value);
        }
    }

    public void checkActionEnv(ServletRequest req) throws WRException {
        WM = getWindowManager();
        // The request locale is set first so errors raised before the window is found are reported
        // in it. It is replaced by the user's locale once the window resolves.
        this.locale = req.getLocale();
        tid = getWindowID();
        channel_id = getChannelID();

        win = WM.getWindow(tid);
        // An unknown window id is checked for expiry: a Result from isExpiredId supplies its own
        // exception, otherwise 524291 is raised with the window id.
        if (win == null) {
            Result result = WM.isExpiredId(tid);
            WRException we;
            if (result != null) {
                we = result.getException();
            } else {
                we = new WRException(524291, tid.toString());
            }
            // Exceptions are logged before being rethrown, so callers only write them to the
            // response.
            Logger.logE(we);
            throw we;
        }

        user = win.getUserInfo();
        locale = user.getLocale();
        timezone = user.getTimeZone();

        try {
            WRS = getWebReportService();
        } catch (WRException we) {
            Logger.logE(we);
            throw we;
        }

        // Built only after the window resolves, from every merged parameter plus jrd_servletPrefix
        // taken from the HTTP request.
        Aparam = prepareActionParameter(reqParams);

        String servletPrefix = ClientContext.getInstance().getServletPrefix((HttpServletRequest) req);
        Aparam.setParameter("jrd_servletPrefix", servletPrefix);
    }

    /**
     * Default flow that forwards the parameters to the report service for this window and channel
     * and writes its result.
     */
    public int doAction0(ServletRequest req, ServletResponse res) {
        ActionResult result = null;

        try {
            checkActionEnv(req);
        } catch (WRException we) {
            return writeErrorMessage(res, we, locale);
        }
                
        try {
            result = WRS.doAction(tid, channel_id, Aparam);
        } catch (WRException we) {
            Logger.logE(we);
            return writeErrorMessage(res, we, locale);
        } catch (Throwable te) {
            WRException _we = new WRException(16711681, te);
            Logger.logE(_we);
            return writeErrorMessage(res, _we, locale);
        }

        return writeResultMessage(res, result, locale);
    }

    public ID getChannelID() {
        // Same lookup as getWindowID, for the channel.
        Object value = reqParams.get("jrd_channel");
        if (value instanceof ID) {
            return (ID) value;
        } else {
            return Tools.parseID((String) value);
        }
    }

    /**
     * Each write helper passes the request saved in beforeAction to Message, together with the
     * given response.
     */
    protected int writeErrorMessage(ServletResponse res, WRException we, Locale locale) {
        return Message.writeErrorMessage(req, (HttpServletResponse) res, we, locale);
    }

    protected int writeResultMessage(ServletResponse res, Result result, Locale locale) {
        return Message.writeResultMessage(req, (HttpServletResponse) res, result, locale);
    }

    protected int writeResultMessage(ServletResponse res, ActionResult result, Locale locale) {
        return Message.writeResultMessage(req, (HttpServletResponse) res, result, locale);
    }

    protected int writeMessage(ServletResponse res, Message msg) {
        return Message.writeMessage(req, (HttpServletResponse) res, msg);
    }

    protected int writeMessage(ServletResponse res, String msg) {
        return Message.writeMessage(req, (HttpServletResponse) res, msg);
    }

    protected int writeResponse(ServletResponse res, String data) {
        return Message.writeResponse(req, (HttpServletResponse) res, data);
    }

    /**
     * Renders an HTML error page whose errorCode, errorMsg and cause elements are filled from the
     * message's "err", "msg" and "cause" fields; elements missing from the template are skipped.
     * Returns 0 on success. If rendering fails, it falls back to writeErrorMessage: WRException is
     * passed through, IOException becomes 131073 and JSONException becomes 196610.
     */
    protected int writeErrorPage(ServletResponse res, WRException wex) {
        try {
            // The content type is set before any output is written.
            res.setContentType("text/html; charset=utf-8");
            ErrorPage dialog = new ErrorPage(new WRPTCActionEnvImpl(win, Aparam));
            dialog.refresh();
            Templates T = dialog.getTemplate();
            ViewLogic V = dialog.getViewLogic();
            Message msg = new Message(wex, locale);
            JSONObject msgObj = msg.toJSONObject();
            ViewLogic v = V.getViewLogic("errorCode");
            if (v != null) {
                v.setValue(msgObj.optString("err"));
            }
            v = V.getViewLogic("errorMsg");
            if (v != null) {
                v.setValue(msgObj.optString("msg"));
            }
            v = V.getViewLogic("cause");
            if (v != null) {
                v.setValue(msgObj.optString("cause"));
            }

            TemplateAssembler.write(res.getWriter(), T, V);

            return 0;
        } catch (WRException e) {
            Logger.logE(e);
            return writeErrorMessage(res, e, this.locale);
        } catch (IOException e) {
            WRException we = new WRException(131073, e);
            Logger.logE(we);
            return writeErrorMessage(res, we, this.locale);
        } catch (JSONException e) {
            WRException we = new WRException(196610, e);
            Logger.logE(we);
            return writeErrorMessage(res, we, this.locale);
        }
    }
}

/*
 * Holds the server-side state of one client report window. This is a temp directory named by the
 * terminal ID, an ID-keyed map of objects (reports per channel), the current channel, a status
 * map, a heartbeat time and a bound user session. A JSON dictionary of NLS texts is cached per
 * locale in a static map shared by all windows. close releases the stored objects and can delete
 * the temp directory. expire closes the window and records it with the window manager as expired.
 * bindUserSession must come before close or expire, since both use the session.
 */
package com.mirevo.web.modules.webreport.client;

import com.mirevo.web.ActionResult;
import com.mirevo.web.ResultImpl;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.LinkPathDef;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.WebReportService;
import com.mirevo.web.util.BinaryDataMap;
import com.mirevo.web.util.Discardable;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.HashManager;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.Manageable;
import com.mirevo.web.util.ObjectWrapper;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import jet.server.api.UserSession;

public final class ReportWindowImpl implements ReportWindow, Discardable {
    private String sessionId;
    private String tempPath;
    private UserInfo user;
    private ID tid;
    private ID curchannel;
    /**
     * Transient and built lazily by getNLSProvider from the user's locale, so it is recreated when
     * null after deserialization.
     */
    private transient NLSProvider nlsProvider;
    // buf for dict generation.
    private StringBuilder buf;
    /**
     * Transient and created only in the constructor. close sets it to null, after which the object
     * methods cannot be used.
     */
    private transient HashManager xmap;
    // window-bind status
    private KVMapDef status;
    private transient UserSession session;
    /**
     * Reset by updateHeartbeat and compared in isActiveWindow.
     */
    private long lastHeartbeat;
    // cache dict
    private static HashMap<String, String> dicts = new HashMap<String, String>();
    /**
     * Released by destroy, not by close.
     */
    protected BinaryDataMap dataMap;
    private static final long serialVersionUID = 6217114197866383483L;

    public ReportWindowImpl(String sessionId, ID tid, UserInfo user) {
        super();
        this.sessionId = sessionId;

        this.tid = tid;
        this.user = user;
        xmap = new HashManager();
        tempPath = System.getProperty("java.io.tmpdir");
        if (!tempPath.endsWith(File.separator))
            tempPath += File.separator;
        // With tmpdir "/tmp", this gives "/tmp/<tid>/". The separator is added first only if
        // tmpdir lacks one.
        tempPath += this.tid + File.separator;

        File f = new File(tempPath);
        if (!f.exists())
            f.mkdirs();
        buf = new StringBuilder();
        status = new KVMapDef();
        lastHeartbeat = System.currentTimeMillis();
    }

    public void bindUserSession(UserSession session) {
        this.session = session;
        // The window registers itself for session expiry. close removes it again.
        session.addExpiryListener(this);
    }

    public String getDictionary() {
        String key = user.getLocale().toString();

        String dict = null;

        // The lock on the shared static map means each locale is loaded once. Other windows wait
        // while loadDict runs inside it.
        synchronized (dicts) {
            dict = dicts.get(key);
            // For example, the first window with locale en_US builds the dictionary, and later
            // windows with en_US reuse the cached string.
            if (dict == null) {
                dict = loadDict();
                dicts.put(key, dict);
            }
        }

        return dict;
    }

    private String loadDict() {
        JSONObject jdict = new JSONObject();

        HashSet<String> keys = WRPTClientContext.getDictKeys();
        for (String key : keys) {
            DictItem item = new DictItem(this, getNLSText(key),
                    getNLSDesc(key));
            try {
                // A key that fails JSON conversion is printed and skipped, and the remaining keys
                // are still added.
                jdict.put(key, item.toJSONObject());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jdict.toString();
    }

    public String getNLSText(String key) {
        // buf is shared by getNLSText and getNLSDesc, so each clears it first. Key "save" gives
        // "nls_save_value" here and "nls_save_descs" below.
        buf.delete(0, buf.length());
        buf.append("nls_").append(key).append("_value");
        return getNLSProvider().getNLSValue(buf.toString(), new String[0]);
    }

    public String getNLSDesc(String key) {
        buf.delete(0, buf.length());
        buf.append("nls_").append(key).append("_descs");
        return getNLSProvider().getNLSValue(buf.toString(), new String[0]);
    }

    public ID getID() {
        return tid;
    }

    public UserInfo getUserInfo() {
        return user;
    }

    public NLSProvider getNLSProvider() {
        if (nlsProvider == null) {
            // Created on first use for the user's current locale.
            nlsProvider = WRPTClientContext.getNLSProvider(user.getLocale());
        }
        return nlsProvider;
    }

    public void setNLSProvider(NLSProvider nlsProvider) {
        this.nlsProvider = nlsProvider;
    }

    public Object getObject(ID key) {
        ObjectWrapper wrapper = (ObjectWrapper) xmap.get(key);
        // Returns null when nothing is stored under the key.
        return (wrapper != null) ? wrapper.getObject() : null;
    }

    public void putObject(ID key, Object obj) {
        xmap.put(new ObjectWrapper(key, obj));
    }

    public void rmvObject(ID key) {
        xmap.remove(key);
    }

    public String getTemporaryPath() {
        return tempPath;
    }

    public void close(boolean cleansession) {
        // Requires a bound session, and leaves none bound afterwards.
        session.removeExpiryListener(this);
        session = null;
        if (cleansession) {
            // The temp directory is deleted only when cleansession is true.
            FileUtil.deletePath(tempPath);
        }
        Iterator<Manageable> it = xmap.iteratorOfManageables();
        if (it != null) {
            while (it.hasNext()) {
                ObjectWrapper wrapper = (ObjectWrapper) it.next();
                Object o = wrapper.getObject();
                // Reports are closed through their own close. Any other object is released by
                // destroying its wrapper, and each entry is then removed from the map.
                if (o instanceof Report) {
                    ((Report) o).close();
                } else {
                    wrapper.destroy();
                }
                it.remove();
            }
        }
        xmap = null;
        StackTraceElement caller = Tools.getCaller(2);
        if (Logger.I) {
            StringBuilder buf = new StringBuilder("A-*-closeWindow");
            buf.append(" window=").append(getID());
            buf.append(" caller=").append(caller.getClassName()).append(".")
                    .append(caller.getMethodName());
            Logger.logI(buf.toString());
        }
    }

    public Report getReport() {
        // Uses the channel set by setCurrentReportAs, and is null until one is set.
        return getReport(curchannel);
    }

    public Report getReport(ID channel_id) {
        return (Report) getObject(channel_id);
    }

    public void setCurrentReportAs(ID channel_id) {
        curchannel = channel_id;
    }

    public void updateHeartbeat() {
        lastHeartbeat = System.currentTimeMillis();
    }

    public boolean isActiveWindow() {
        long tmp = System.currentTimeMillis() - lastHeartbeat;
        // Active while the last heartbeat is within three heartbeat periods. For example, a period
        // of 30000 makes the window inactive after 90000 milliseconds without updateHeartbeat.
        return tmp <= 3L * WRPTClientContext.getHeartbeatPeriod();
    }

    public void refresh() {
        WebReportService ws = WRPTClientContext.getWebReportService();
        // The lock on xmap is held while iterating and removing entries.
        synchronized (xmap) {
            Iterator<Manageable> it = xmap.iteratorOfManageables();
            if (it != null) {
                while (it.hasNext()) {
                    ObjectWrapper wrapper = (ObjectWrapper) it.next();
                    Object o = wrapper.getObject();
                    if (o instanceof Report) {
                        ID channel_id = ((Report) o).getID();
                        // Each stored report is refreshed through the service by terminal and
                        // channel ID. Non-report objects are left untouched.
                        ActionResult res = ws.refresh(tid, channel_id);
                        if (!res.isOK()) {
                            ((Report) o).close();
                            it.remove();
                            // A report that fails to refresh is closed and removed. The loop
                            // goes on, so later reports are still refreshed in this call.
                            continue;
                        }
                    }
                }
            }
        }
    }

    public void destroy() {
        // Releases only the binary data map, if one is set.
        if (dataMap != null)
            dataMap.destroy();
    }

    public void expire(UserSession us) {
        // If a different session is expiring, only its listener is removed here. For the bound
        // session, close does the removal.
        if (!us.equals(session))
            us.removeExpiryListener(this);
        // Passing true also deletes the temp directory.
        close(true);

        WindowManager WM = WRPTClientContext.getWindowManager();
        // Under the manager's lock, the window is closed and its tid is mapped to a result
        // carrying error 524305.
        synchronized (WM) {
            WM.closeWindow(tid);
            WM.putExpiredWindow(tid, new ResultImpl(new WRException(
                    524305)));
        }
    }

    public LinkPathDef getLinkPathDef() {
        LinkPathDef def = null;
        try {
            Report report = getReport();
            // Gives null when there is no current report. A WRException is logged and also yields
            // null.
            if (report != null)
                def = report.getLinkPathDef();
        } catch (WRException we) {
            Logger.logE(we);
        }
        return def;
    }

    public String toString() {
        try {
            return toJSONObject().toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // When JSON building fails, the default Object string is returned instead.
            return super.toString();
        }
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject root = new JSONObject();
        root.put("terminal", tid.toString());
        // Requires a current channel to have been set with setCurrentReportAs.
        root.put("channel", curchannel.toString());
        root.put("user", user.toJSONObject());
        root.put("status", status.toJSONObject());
        LinkPathDef pathDef = getLinkPathDef();
        // Link paths are added only when the current report supplies a definition.
        if (pathDef != null)
            root.put(LinkPathDef.LINKPATH,
                    JSONArray.listToJSONArray(pathDef.getLinkPaths()));
        return root;
    }

    public KVMapDef getWindowStatus() {
        return status;
    }

    @Override
    public KVMapDef setWindowStatus(KVMapDef kvMap) throws WRException {
        // get
        if (kvMap == null)
            return status;
        // set
        status.putAll(kvMap);
        // A null argument only reads the status. Otherwise the entries are merged in, and keys
        // already present are overwritten by kvMap's values.
        return status;
    }

    @Override
    public String getObjectClass() {
        return this.getClass().getName();
    }

    public final void setBinaryDataMap(BinaryDataMap dataMap) {
        this.dataMap = dataMap;
    }

    public final BinaryDataMap getBinaryDataMap() {
        return dataMap;
    }
}

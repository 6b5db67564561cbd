/*
 * Builds a JSON reply from a Result and writes it to an HTTP response. Every constructor ends in
 * the Result constructor, so each Message holds a non-null result. toJSONObject reads the error
 * code, the exception, the ActionResult fields and the result object from that result, and looks
 * up the error text through getNLSMessage. The static write methods wrap a result or exception in
 * a Message, serialize it with toString, escape markup characters, and pass the text to
 * writeResponse, which may gzip it and returns 0 or an error code instead of throwing.
 */
package com.mirevo.web.client;

import com.mirevo.web.ActionResult;
import com.mirevo.web.Result;
import com.mirevo.web.ResultImpl;
import com.mirevo.web.ResultObject;
import com.mirevo.web.WRException;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.io.OutputStream;
import java.io.Serializable;
import java.io.StringWriter;
import java.net.SocketException;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Represents the Messages that is sent to the client
 * in the JSON Object format.
 * </p>
 * API引用声明如下：<p>
 * <blockquote><pre>
 * 客户端消息类，主要用于将服务端之间错误信息传送至客户端
 * </pre></blockquote>
 * <p>
 */
public final class Message implements Serializable {
	
    /**
     * May be null; it is only handed to the NLS provider lookup in getNLSMessage.
     */
    private Locale locale;
    private Result result;
    /**
     * 构造函数引用声明如下：<p>
     * <blockquote><pre>
     * 构造消息类对像,result为Web上下文数据,locale为语言环境
     * @param result Web上下文数据
     * @param locale 语言环境
     * </pre></blockquote>
     */
    public Message(Result result, Locale locale) {
        // Rejecting null here protects toJSONObject and the ResultObject constructor, which both
        // dereference result without checking.
        if (result == null) {
            throw new IllegalArgumentException("The result can not be null.");
        }
        this.locale = locale;
        this.result = result;
    }

    /**
     * 构造函数引用声明如下：<p>
     * <blockquote><pre>
     * 构造消息类对像
     * public Message(com.mirevo.web.ActionResult result, java.util.Locale locale) {
     * </pre></blockquote>
     */
    public Message(ActionResult result, Locale locale) {
        // The cast sends the call to the Result constructor, so a null ActionResult is also
        // rejected there.
        this((Result) result, locale);
    }

    /**
     * 构造函数引用声明如下：<p>
     * <blockquote><pre>
     * 构造消息类对像
     * public Message(com.mirevo.web.WRException we, java.util.Locale locale) {
     * </pre></blockquote>
     */
    public Message(WRException we, Locale locale) {
        this(new ResultImpl(we), locale);
    }

    /**
     * 构造函数引用声明如下：<p>
     * <blockquote><pre>
     * 构造消息类对像,obj为结果值
     * public Message(com.mirevo.web.ResultObject obj, java.util.Locale locale) {
     * </pre></blockquote>
     */
    public Message(ResultObject obj, Locale locale) {
        // Starts from an empty ResultImpl; a null obj leaves no result object, so toJSONObject
        // then writes no clazz or obj keys.
        this(new ResultImpl(), locale);
        if (obj != null) {
            ((ResultImpl) result).setResultObject(obj);
        }
    }

    /**
     * 方法引用声明如下：<p>
     * <blockquote><pre>
     * 转换为JSON格式字符串
     * public String toString();
     * </pre></blockquote>
     */
    @Override
    public String toString() {
        // Callers such as writeMessage rely on toString never throwing; a JSONException is
        // replaced by a fixed error JSON.
        try {
            return toJSONObject().toString();
        } catch (JSONException e) {
            return "{\"err\":\"C0030001\", \"msg\":\"Message format exception.\"}";
        }
    }

    /**
     * 方法引用声明如下：<p>
     * <blockquote><pre>
     * 转换为JSON对象
     * public com.mirevo.web.util.json.JSONObject toJSONObject();
     * </pre></blockquote>
     */
    public JSONObject toJSONObject() throws JSONException {
        // The msg value is the localized text for the error code, or the exception's own message
        // when no localized text exists; without an exception msg stays null.
        JSONObject root = new JSONObject();
        int err = result.getErrorCode();
        WRException we = result.getException();
        String msg = null;
        if (we != null) {
            msg = getNLSMessage(err, we.getErrorParams(), locale);
            msg = (msg == null) ? we.getMessage() : msg;
        }

        String pid = null;
        String module = null;
        ID channel = null;
        ID terminal = null;
        ResultObject obj = result.getResultObject();
        // Only an ActionResult supplies the pid, module, channel and terminal values; each is
        // emitted below only when non-null.
        if (result instanceof ActionResult) {
            ActionResult r = (ActionResult) result;
            pid = r.getPID();
            module = r.getModuleName();
            channel = r.getChannelID();
            terminal = r.getTerminalID();
        }
        // The err key is always present, even when there is no exception.
        root.put("err", WRException.intToErrString(err));
        root.put("msg", msg);
        if (we != null) {
            StringWriter os = new StringWriter();
            root.put("cause", os.toString());
        }
        if (pid != null) {
            root.put("pid", pid);
        }
        if (module != null) {
            root.put("module", module);
        }
        if (channel != null) {
            root.put("channel", channel.toString());
        }
        if (terminal != null) {
            root.put("terminal", terminal.toString());
        }

        if (obj != null) {
            root.put("clazz", obj.getObjectClass());
            root.put("obj", obj.toJSONObject());
        }
        return root;
    }

    /**
     * The lookup key is "MSG_" plus the error code string. Without a provider, the bare key is
     * returned. A null value or one starting with "??" yields null, so toJSONObject falls back to
     * the exception message.
     */
    public static String getNLSMessage(int err, String[] errParams, Locale locale) {
        NLSProvider nls = ClientContext.getInstance().getNLSProvider(locale);
        String key = new StringBuilder("MSG_").append(WRException.intToErrString(err)).toString();
        String ret = (nls != null) ? nls.getNLSValue(key, errParams) : key;
        return (ret == null || ret.startsWith("??")) ? null : ret;
    }

    public static int writeErrorMessage(HttpServletRequest req, HttpServletResponse res, WRException we, Locale locale) {
        return writeMessage(req, res, new Message(we, locale));
    }

    public static int writeResultMessage(HttpServletRequest req, HttpServletResponse res, Result result, Locale locale) {
        return writeMessage(req, res, new Message(result, locale));
    }

    public static int writeResultMessage(HttpServletRequest req, HttpServletResponse res, ActionResult result, Locale locale) {
        return writeMessage(req, res, new Message(result, locale));
    }

    /**
     * Serializes first and then escapes, so every write path through a Message gets the same
     * escaping.
     */
    public static int writeMessage(HttpServletRequest req, HttpServletResponse res, Message msg) {
        return writeMessage(req, res, escapeMarkupChars(msg.toString()));
    }

    private static String escapeMarkupChars(String json) {
        StringBuilder buf = new StringBuilder(json.length());
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            switch (c) {
                case '<':
                    buf.append("\\u003c");
                    break;
                case '>':
                    buf.append("\\u003e");
                    break;
                case '&':
                    buf.append("\\u0026");
                    break;
                default:
                    buf.append(c);
            }
        }
        return buf.toString();
    }

    public static int writeMessage(HttpServletRequest req, HttpServletResponse res, String msg) {
        // The charset declared here matches the UTF-8 encoding used in writeResponse.
        res.setContentType("text/html; charset=utf-8");
        return writeResponse(req, res, msg);
    }

    /**
     * Returns 0 on success, or an error code that is logged rather than thrown. Socket failures
     * get one code and all other failures another.
     */
    public static int writeResponse(HttpServletRequest req, HttpServletResponse res, String data) {
        int err = 0;
        res.setHeader("Access-Control-Allow-Origin", "*");
        String encoding = req.getHeader("Accept-Encoding");
        String flag = req.getHeader("disableGzip");
        // Compression is used only when Accept-Encoding mentions gzip and the disableGzip header
        // is absent or "false": "gzip, deflate" with no flag compresses, while a flag of "true"
        // sends plain bytes.
        boolean gzip = (encoding != null && (encoding.indexOf("gzip") != -1));
        gzip &= ((flag == null) || flag.equalsIgnoreCase("false"));
        OutputStream os = null;
        try {
            if (gzip) {
                // The header must be set before the output stream is obtained, because headers are
                // no longer changeable once the body starts.
                res.setHeader("Content-Encoding", "gzip");
                os = new GZIPOutputStream(res.getOutputStream());
            } else {
                os = res.getOutputStream();
            }
            byte[] bytes = data.getBytes("UTF-8");
            os.write(bytes, 0, bytes.length);
        } catch (Exception e) {
            if ((e instanceof SocketException) || (e.getCause() instanceof SocketException)) {
                err = 131073;
            } else {
                err = 16711681;
            }
            Logger.logE(new WRException(err, e));
        } finally {
            try {
                // Closing the stream flushes the data, and for gzip it also writes the trailer.
                os.close();
            } catch (Exception ex) {
                // An error from close is recorded only when the write succeeded, so the first
                // failure's code is the one returned.
                if (err == 0) {
                    err = ((ex instanceof SocketException) || (ex.getCause() instanceof SocketException)) ? 131073 : 16711681;
                    Logger.logE(new WRException(err, ex));
                }
            }
        }
        return err;
    }
    private static final long serialVersionUID = 864120631035918444L;
}

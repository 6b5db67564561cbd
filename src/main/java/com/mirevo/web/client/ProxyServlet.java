/*
 * Relays GET and POST requests to the URL prefix read from the map_destination init parameter, and
 * copies the upstream status, headers and body back. The HTTP session carries state between
 * requests. site_cookies holds cookies collected from upstream Set-Cookie headers and replaces the
 * client's Cookie header. authorized_user is sent upstream in place of any client-supplied header
 * of that name, and proxy_try_count counts replies whose body was not relayed. service builds the
 * connection, forwards headers and body, then copies either only status and headers or also the
 * body, depending on the response code.
 */
package com.mirevo.web.client;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Forwards GET and POST requests to the configured destination
 * and copies the response back to the client.
 */
public class ProxyServlet extends HttpServlet {

    private static final int METHOD_GET = 1;
    private static final int METHOD_POST = 2;
    /**
     * Set once in init and shared by all requests; the request path info is appended to it.
     */
    private String DESTINATION = "";
    private static final long serialVersionUID = -3134182625186653917L;

    @Override
    public void init(ServletConfig conf) throws ServletException {
        System.err.println("Proxy init...");
        DESTINATION = conf.getInitParameter("map_destination");
        System.err.println("Destination: " + DESTINATION);
    }

    protected void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        int rb = 0;
        byte[] buf = new byte[1024];
        String targetUrlString = null;
        String requestUrl = req.getRequestURL().toString();
        System.err.println("Request url: " + requestUrl);

        // Methods other than GET and POST stay at -1, so they get neither a query string nor a
        // forwarded body.
        int method = -1;
        if ("GET".equalsIgnoreCase(req.getMethod())) {
            method = METHOD_GET;
        } else if ("POST".equalsIgnoreCase(req.getMethod())) {
            method = METHOD_POST;
        }

        targetUrlString = DESTINATION + req.getPathInfo();
        if (METHOD_GET == method) {
            // Only GET carries the query string upstream; a POST body is streamed instead.
            targetUrlString += req.getQueryString() == null ? "" : "?" + req.getQueryString();
        }
        System.err.println("Target url: " + targetUrlString);
        HttpSession ses = req.getSession();
        URL targetUrl = new URL(targetUrlString);
        HttpURLConnection conn = (HttpURLConnection) targetUrl.openConnection();
        // Redirects are not followed, so a 302 reaches the client unchanged through the
        // header-only branch.
        conn.setInstanceFollowRedirects(false);
        conn.setDoInput(true);
        conn.setDoOutput(true);

        String name;
        String value;
        Enumeration en = req.getHeaderNames();
        while (en.hasMoreElements()) {
            name = (String) en.nextElement();
            value = req.getHeader(name);

            // The client's own cookie value is never forwarded; the session's collected upstream
            // cookies take its place, and when there are none no cookie header is sent.
            if ("cookie".equalsIgnoreCase(name)) {
                String cookie = (String) ses.getAttribute("site_cookies");
                if (cookie != null) {
                    conn.setRequestProperty("cookie", cookie);
                }
            } else if (!"authorized_user".equalsIgnoreCase(name)) {
                conn.setRequestProperty(name, value);
            }
            // credentials are not written to the log
            boolean secret = "cookie".equalsIgnoreCase(name) || "authorization".equalsIgnoreCase(name);
            System.err.println("headers: " + name + ":" + (secret ? "***" : value));
        }

        String authUser = (String) ses.getAttribute("authorized_user");
        if (authUser != null) {
            conn.setRequestProperty("authorized_user", authUser);
        }

        // The body is copied in 1024-byte chunks until read returns -1.
        if (METHOD_POST == method) {
            BufferedInputStream is = new BufferedInputStream(req.getInputStream());
            BufferedOutputStream os = null;
            try {
                os = new BufferedOutputStream(conn.getOutputStream());
                while (rb >= 0) {
                    rb = is.read(buf);
                    if (rb > 0) {
                        os.write(buf, 0, rb);
                    }
                }
            } catch (IOException e) {
                conn.disconnect();
                throw e;
            } finally {
                if (os != null) {
                    os.close();
                }
                is.close();
            }
        }

        int code = conn.getResponseCode();
        System.err.println("http code: " + Integer.toString(code));
        boolean bOk = false;
        // 200 and 304 reset the try counter and relay the body. 401 relays the body only when the
        // client sent a non-blank authorization header and an earlier reply had already gone
        // unrelayed. Every other code, 302 included, takes the header-only path below.
        switch (code) {
            case 200:
            case 304:
                ses.setAttribute("proxy_try_count", Integer.valueOf(0));
                bOk = true;
                break;
            case 401:   //401处理
                String auth = req.getHeader("authorization");
                System.err.println("authorization: " + (auth == null ? null : "***"));
                if (auth == null || auth.trim().length() == 0) {
                } else if (getTryCount(ses) > 0) {
                    bOk = true;
                }
                break;
            case 302:
                break;
        }

        if (!bOk) {
            setResponseHead(res, conn, ses);
            conn.disconnect();
            // Each reply sent without a body raises proxy_try_count by one; this is what lets a
            // later 401 with credentials pass through.
            ses.setAttribute("proxy_try_count", Integer.valueOf(getTryCount(ses) + 1));
            return;
        }

        conn.setInstanceFollowRedirects(true);
        setResponseHead(res, conn, ses);

        BufferedInputStream is = null;
        BufferedOutputStream os = null;
        try {
            // Codes of 400 and above read the error stream, which may be null; nothing is copied
            // then.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in != null) {
                is = new BufferedInputStream(in);
                os = new BufferedOutputStream(res.getOutputStream());
                rb = 0;
                while (rb >= 0) {
                    rb = is.read(buf);
                    if (rb > 0) {
                        os.write(buf, 0, rb);
                    }
                }
            }
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } finally {
                // The nested finally disconnects even when closing a stream throws.
                conn.disconnect();
            }
        }
    }

    /**
     * Header index 0 is the status line, which has a null key and is skipped. The loop ends at the
     * first index with a null value. Set-Cookie values go into the session instead of the client
     * response, and setHeader keeps only the last value of any repeated header.
     */
    private void setResponseHead(HttpServletResponse res, HttpURLConnection conn, HttpSession ses) throws IOException {
        res.setStatus(conn.getResponseCode());

        int i = 0;
        while (true) {
            String name = conn.getHeaderFieldKey(i);
            String value = conn.getHeaderField(i);
            if (value == null) {
                break;
            }
            if (name != null) {
                boolean cookie = "Set-Cookie".equalsIgnoreCase(name);
                if (cookie) {
                    if (ses != null) {
                        ses.setAttribute("site_cookies", mergeCookie((String) ses.getAttribute("site_cookies"), value));
                    }
                } else {
                    res.setHeader(name, value);
                }
                System.err.println("response header " + name + ":" + (cookie ? "***" : value));
            }
            i++;
        }
    }

    private int getTryCount(HttpSession ses) {
        Integer count = (Integer) ses.getAttribute("proxy_try_count");
        return count == null ? 0 : count.intValue();
    }

    /**
     * Keeps only the name=value part of the Set-Cookie value and replaces any stored cookie with
     * the same name. For example, stored "a=1; b=2" merged with "b=3; Path=/" gives "a=1; b=3".
     */
    private static String mergeCookie(String cookies, String setCookie) {
        String pair = setCookie.split(";", 2)[0].trim();
        String cookieName = pair.split("=", 2)[0].trim();
        StringBuilder merged = new StringBuilder();
        if (cookies != null) {
            for (String part : cookies.split(";")) {
                String p = part.trim();
                if (p.length() > 0 && !p.split("=", 2)[0].trim().equals(cookieName)) {
                    merged.append(p).append("; ");
                }
            }
        }
        return merged.append(pair).toString();
    }
}

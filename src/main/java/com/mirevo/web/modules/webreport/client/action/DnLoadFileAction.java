/*
 * Streams a requested file or an in-memory binary block to the servlet response and returns 0 on
 * success or a WRException error code otherwise. doAction serves jrd_binary_id through
 * getBinaryData first. Otherwise it lets one request parameter fix the file kind and resolves a
 * real path through the report service, the servlet context or the help service. It then derives a
 * content type and hands off to getLocalResource, which reads through FileUtil.getResource, or
 * getRemoteResource, which reads in chunks through FileService. isInside keeps paths based on the
 * web root from escaping it, and both streaming methods flush the response stream but leave it
 * open.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.Result;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.FileService;
import com.mirevo.web.modules.webreport.client.ReportWindowImpl;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.util.BinaryData;
import com.mirevo.web.util.BinaryDataMap;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.Tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.net.URL;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

public final class DnLoadFileAction extends WRPTCAbstractAction {
    //the buffer size when read some file, such as catlog file, WEBTEMP file and help file.
    static final int BUF_SIZE = 2048;

    /**
     * The kind flags are distinct powers of two. doAction passes the catalog, reports, doctags and
     * uploads values unchanged as the type argument of getResourceRealPath, while the webtemp and
     * help values select lookups in the web application.
     */
    static final int FILE_CATALOG = 1;
    static final int FILE_REPORTS = 2;
    static final int FILE_DOCTAGS = 4;
    static final int FILE_UPLOADS = 8;
    static final int FILE_WEBTEMP = 16;
    static final int FILE_HELP = 32;

    @Override
    public int doAction(ServletRequest req, ServletResponse res) {
        // A binary id takes precedence over every file parameter; in that branch only the
        // environment check runs, and the method returns 0 whether or not any data was found.
        String binaryID = req.getParameter("jrd_binary_id");

        if (binaryID != null) {
            try {
                checkActionEnv(req);
            } catch (WRException we) {
                return writeErrorPage(res, we);
            }

            getBinaryData(binaryID, res);

            return 0;
        }

        //first, get what and which file you want to dnload.
        String filePath = null;
        boolean save_in_local = false;
        // The parameters are tried in a fixed order and the first non-null one wins, so a request
        // carrying both jrd_file_catalog and jrd_help is served as a catalog file.
        int type = FILE_CATALOG;
        String file = (String) reqParams.get("jrd_file_catalog");
        if (file == null) {
            type = FILE_REPORTS;
            file = (String) reqParams.get("jrd_file_reports");
            if (file == null) {
                type = FILE_DOCTAGS;
                file = (String) reqParams.get("jrd_file_doctags");
                if (file == null) {
                    type = FILE_UPLOADS;
                    file = (String) reqParams.get("jrd_file_uploads");
                    if (file == null) {
                        type = FILE_WEBTEMP;
                        file = (String) reqParams.get("jrd_file_webtemp");
                        if (file == null) {
                            type = FILE_HELP;
                            file = (String) reqParams.get("jrd_help");
                        }
                    }
                }
            }
        }

        if (file == null) {
            WRException nf = new WRException(16711681, "Can not found file: " + file);
            Logger.logE(nf);
            return nf.getErrorCode();
        }
        // Everything from the first question mark on is dropped, so "a/b.art?x=1" becomes
        // "a/b.art" before any path lookup.
        int xp = file.indexOf("?");/*this file may like /rest/DnLoadFile/dnloadfile.art?string xxx*/
        if (-1 != xp)
            file = file.substring(0, xp);

        // Only the text "true", in any letter case, turns on attachment mode, because
        // Boolean.parseBoolean reads every other value as false; the flag is used only on the
        // remote path.
        String saveLocalStr = (String) reqParams.get("jrd_save_in_local");
        if (saveLocalStr != null)
            save_in_local = Boolean.parseBoolean(saveLocalStr);

        boolean isLocal = false;
        Result result = null;
        WRException we = null;
        switch (type) {
            case FILE_CATALOG:
            case FILE_REPORTS:
            case FILE_DOCTAGS:
            case FILE_UPLOADS:
                // These four kinds are resolved by the report service for the current window and
                // channel; a thrown exception and a failed result both end in the same logged
                // error return below.
                ID tid = getWindowID();
                ID channel_id = getChannelID();

                try {
                    result = getWebReportService().getResourceRealPath(tid, channel_id, file, type);
                } catch (WRException e) {
                    we = e;
                    break;
                }

                if (!result.isOK()) {
                    we = result.getException();
                    break;
                }

                filePath = (String) ((ResultObjectImpl) result.getResultObject()).get(ResultObjectImpl.DEFAULT_KEY);
                break;
            case FILE_WEBTEMP:
                // The path is first taken as given if that file exists inside the web root, then
                // it is resolved against the context. When neither gives an existing file inside
                // the root, blank.gif under the prefix returned by FileUtil.getFilePath is used
                // instead, and it is kept only if it also resolves inside the root.
                String webRoot = context.getRealPath("/");
                File wf = new File(file);
                if (wf.exists() && isInside(webRoot, wf))
                    filePath = file;
                else {
                    filePath = context.getRealPath(file);
                    wf = (filePath == null) ? null : new File(filePath);
                    if (wf == null || !wf.exists() || !isInside(webRoot, wf)) {
                        file = FileUtil.getFilePath(file) + "blank.gif";
                        filePath = context.getRealPath(file);
                        if (filePath != null && !isInside(webRoot, new File(filePath)))
                            filePath = null;
                    }
                }
                // Web-temp files are always read locally, including when the blank.gif substitute
                // was chosen.
                isLocal = true;
                break;
            case FILE_HELP:
                // A help file that exists in the web application is served locally only when it
                // lies inside the web root, and one that exists outside it is rejected as not
                // found. One that does not exist is looked up through the help service and then
                // read remotely.
                filePath = context.getRealPath(file);
                File f = new File(filePath);
                if (f.exists() && !isInside(context.getRealPath("/"), f)) {
                    filePath = null;
                    break;
                }
                if (!f.exists()) {
                    try {
                        filePath = WRPTClientContext.getHelpService().getRealPath(file);
                    } catch (WRException e) {
                        we = e;
                        break;
                    } catch (RuntimeException e) {
                        // Runtime failures of the help service are wrapped with their own code so
                        // that the method returns an error code instead of letting them propagate.
                        we = new WRException(131074, e);
                        break;
                    }
                } else {
                    isLocal = true;
                }
                break;
        }
        // Resolution errors are checked before the null-path check so that the service's own code,
        // not the generic not-found code, is returned.
        if (null != we) {
            Logger.logE(we);
            return we.getErrorCode();
        }
        if (null == filePath) {
            we = new WRException(16711681, "Can not found file: " + file);
            Logger.logE(we);
            return we.getErrorCode();
        }


        //second, using the mimetype to set the http content type.
        String mime_mapping = null;
        // An explicit jrd_mime overrides the extension. Otherwise the text after the last dot is
        // used: "/x/report.PDF" gives "PDF", which is looked up as "pdf". Because p must be above
        // 0, a path whose only dot is its first character gives no extension, and unknown types
        // fall back to application/octet-stream.
        String mime = (String) reqParams.get("jrd_mime");
        if (mime == null) {
            int p = filePath.lastIndexOf(".");
            if (p > 0)
                mime = filePath.substring(p + 1);
        }
        if (mime != null)
            mime_mapping = WRPTClientContext.getMIMEType(mime.toLowerCase());
        if (mime_mapping == null)
            mime_mapping = "application/octet-stream";
        //then download the file
        try {
            if (isLocal)
                getLocalResource(filePath, mime_mapping, res);
            else
                getRemoteResource(filePath, mime_mapping, res, save_in_local);
            return 0;
        } catch (WRException e) {
            Logger.logE(e);
            return e.getErrorCode();
        }
    }//end doAction

    /**
     * Get the local resource, such as webtemp, help.
     *
     * @param filePath      File fullname.
     * @param mime_mapping  The mimetype.
     * @param res           The http response.
     * @throws WRException If there are errors when dnloadfile
     */
    private void getLocalResource(String filePath, String mime_mapping, ServletResponse res) throws WRException {
        InputStream ins = null;

        // The copy buffer matches the response buffer size, or BUF_SIZE (2048) when the container
        // reports zero or less.
        int size = res.getBufferSize();
        size = (size > 0) ? size : BUF_SIZE;

        OutputStream os = null;

        try {
            URL url = FileUtil.getResource(filePath);
            ins = url.openStream();

            res.setContentType(mime_mapping);
            os = res.getOutputStream();

            byte[] data = new byte[size];
            // The loop ends at the first non-positive count, which is -1 at the end of the stream.
            int len = ins.read(data);
            while (len > 0) {
                os.write(data, 0, len);
                len = ins.read(data);
            }
        } catch (Exception e) {
            // Order matters here: SocketException and FileNotFoundException are both IOExceptions,
            // so they must be tested before the general IOException branch. A SocketException also
            // matches when it is only the cause of the caught exception.
            if (e instanceof SocketException || e.getCause() instanceof SocketException)
                throw new WRException(131073, e); //user cancel the download
            else if (e instanceof FileNotFoundException)
                throw new WRException(65538, e);
            else if (e instanceof IOException)
                throw new WRException(65537, e);
            else
                throw new WRException(16711681, e);
        } finally {
            // The response stream is flushed to push out buffered bytes but is not closed, whereas
            // the input stream opened here is closed.
            if (os != null) {
                try { //just flush it
                    os.flush(); // but don't close now
                } catch (IOException igored) {
                }
            }
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e2) {
                }
            }
        }
    }

    /**
     * Get the remote resource, such as catalog, inner file, user upload file.
     *
     * @param filePath      File fullname.
     * @param mime_mapping  The mimetype.
     * @param res           The http response.
     * @param save_in_local Whether to send the file as an attachment.
     * @throws WRException If there are errors when dnloadfile
     */
    private void getRemoteResource(String filePath, String mime_mapping, ServletResponse res, boolean save_in_local) throws WRException {
        FileService.Handle handle = null;
        int size = res.getBufferSize();
        size = (size > 0) ? size : BUF_SIZE;
        OutputStream os = null;

        FileService fileService = WRPTClientContext.getFileService();

        try {
            // The file is opened read-only through the file service, and the handle is closed in
            // the finally block whether or not copying succeeds.
            handle = fileService.open(filePath, "r");

            // The attachment header is set before the content type and before the output stream is
            // fetched, so it is in place before any body byte is written; the cast requires an
            // HTTP response.
            if (save_in_local)
                ((HttpServletResponse) res).setHeader("Content-Disposition", "attachment;filename=\"" + FileUtil.getFileName(filePath) + '\"');

            res.setContentType(mime_mapping);

            os = res.getOutputStream();
            byte[] data;
            int len;

            // Each read asks for up to size bytes, and an empty array marks the end of the file
            // and ends the loop.
            do {
                data = fileService.read(handle, size);
                len = data.length;
                if (len == 0)
                    break;

                os.write(data, 0, len);
            } while (true);
        } catch (Exception e) {
            // The mapping is the same as in getLocalResource: socket failures first, then
            // file-not-found, then other I/O errors, then everything else.
            if (e instanceof SocketException || e.getCause() instanceof SocketException)
                throw new WRException(131073, e); //user cancel the download
            else if (e instanceof FileNotFoundException)
                throw new WRException(65538, e);
            else if (e instanceof IOException)
                throw new WRException(65537, e);
            else
                throw new WRException(16711681, e);
        } finally {
            if (os != null) {
                try { // just flush it
                    os.flush(); // but don't close now
                } catch (IOException igored) {
                }
            }

            if (handle != null) {
                try {
                    fileService.close(handle);
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Both paths are made canonical, which resolves ".." and symbolic links, and the file counts
     * as inside when it equals the base or starts with the base plus a separator. With base
     * "/web", "/web/a.gif" passes while "/webx/a.gif" and "/web/../etc/x" fail. A null base or a
     * failed canonicalisation returns false.
     */
    private static boolean isInside(String base, File f) {
        if (base == null)
            return false;
        try {
            String b = new File(base).getCanonicalPath();
            String p = f.getCanonicalPath();
            return p.equals(b) || p.startsWith(b.endsWith(File.separator) ? b : b + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Looks up the id in the current window's binary data map, which requires win to be a
     * ReportWindowImpl. Nothing is written when no entry exists, and a write failure is rethrown
     * as a WRException with code 65537.
     */
    private void getBinaryData(String id, ServletResponse res) {
        BinaryDataMap binDataMap = ((ReportWindowImpl) win).getBinaryDataMap();
        ID oid = Tools.parseID(id);
        BinaryData binData = binDataMap.getBinaryData(oid);
        if (binData != null) {
            byte[] bs = binData.getBytes();

            try {
                res.getOutputStream().write(bs);
            } catch (IOException e) {
                throw new WRException(65537, e);
            }
        }
    }
}//end class

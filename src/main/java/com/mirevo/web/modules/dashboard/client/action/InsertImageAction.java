/*
 * Inserts an image into a dashboard from the JSON definition in jrd_objdef. For type 0, the named
 * image must already exist in the action's temp directory. It is saved to the user's resources
 * through the ad hoc resource manager, then the same parameters are forwarded to the module's
 * action through webos. For type 2 only the forward runs, and other types skip both steps. On
 * success the parsed definition is written back; any failure is logged and written as an error
 * message.
 */
package com.mirevo.web.modules.dashboard.client.action;

import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ImageDef;
import com.mirevo.web.client.ClientContext;
import com.mirevo.web.client.Logger;
import com.mirevo.web.util.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.server.api.http.HttpRptServer;
import jet.server.intf.resource.AdhocResourceManager;
import jet.server.jrc.security.UserDataToolkit;

/**
 * <p>Title: InsertImageAction</p>
 */
public class InsertImageAction extends com.mirevo.web.client.action.AbstractAction {
    protected int _doAction(HttpServletRequest req, HttpServletResponse res) {

        Object jdef = E.getActionParameter().getParameter("jrd_objdef");
        ImageDef def = ImageDef.parse((JSONObject) jdef);
        if (def.getType() == 0) {
            HttpRptServer server = ClientContext.getInstance().getHttpRptServer(req);
            AdhocResourceManager AM = UserDataToolkit.getAdhocResourceManager(server);
            String file = def.getImageName();
            File imgFile = new File(E.getTempDir(), file);
            FileInputStream fs = null;

            try {
                // The name comes from the request. A path such as ../x.jpg that resolves outside
                // the temp directory is refused with the same not-found error as a missing file.
                if (!isInDirectory(new File(E.getTempDir(), "."), imgFile))
                    throw new FileNotFoundException(file);
                fs = new FileInputStream(imgFile);
            } catch (FileNotFoundException e) {
                WRException we = new WRException(65538, e);
                Logger.logE(we);
                return writeErrorMessage(res, we, locale);
            }

            try {
                // The file is stored before the forward, so a failed forward still leaves it
                // saved.
                AM.saveFile(E.getUserInfo().getUserID(), "", file, fs);

                // A failed result carries its own exception, which is rethrown so both branches
                // share the catch blocks below.
                ActionResult _res = webos.doAction(E.getPID(), E.getModuleName(), E.getActionParameter());
                if (!_res.isOK())
                    throw _res.getException();
            } catch (WRException we) {
                Logger.logE(we);
                return writeErrorMessage(res, we, locale);
            } catch (Exception e) {
                // Exceptions other than WRException are wrapped with code 262155 before reporting.
                WRException we = new WRException(262155, e);
                Logger.logE(we);
                return writeErrorMessage(res, we, locale);
            } finally {
                // fs is non-null here, because the previous block returns whenever opening fails.
                try {
                    fs.close();
                } catch (Exception e) {
                }
            }

        } else if (def.getType() == 2) {
            try {
                ActionResult _res = webos.doAction(E.getPID(), E.getModuleName(), E.getActionParameter());
                if (!_res.isOK())
                    throw _res.getException();
            } catch (WRException we) {
                Logger.logE(we);
                return writeErrorMessage(res, we, locale);
            } catch (Exception e) {
                WRException we = new WRException(262155, e);
                Logger.logE(we);
                return writeErrorMessage(res, we, locale);
            }
        }
        super.writeResultMessage(res, new ActionResultImpl(def), locale);

        return 0;
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the prefix test. The appended
     * separator stops /tmp/a from matching /tmp/ab/x. For example, with base /tmp/work, the file
     * /tmp/work/../x.jpg becomes /tmp/x.jpg and is rejected. Any resolution error counts as
     * outside.
     */
    private static boolean isInDirectory(File dir, File f) {
        try {
            String base = dir.getCanonicalPath();
            String path = f.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}

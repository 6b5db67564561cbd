/*
 * Inserts a multimedia definition. After checkActionEnv, it parses jrd_objdef into a MultiMediaDef
 * and, when the file name is not a URL, copies that file from the temporary folder into the user's
 * ad hoc resources. Unless jrd_from_wizard is sent, the parameters are then forwarded to WRS and
 * its result is written. Failures after the environment check are logged and answered through
 * writeErrorMessage.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.ActionResult;
import com.mirevo.web.ResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.MultiMediaDef;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.json.JSONException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import jet.server.api.http.HttpRptServer;
import jet.server.intf.resource.AdhocResourceManager;
import jet.server.jrc.security.UserDataToolkit;

public final class InsertMultiMediaAction extends WRPTCAbstractAction {
  
  @Override
  public int doAction(ServletRequest req, ServletResponse res) {
    // test environment and user
    try {
      checkActionEnv(req);
    } catch (WRException we) {
      return writeErrorMessage(res, we, locale);
    }
    
    // get json objects from request
    String json = (String)Aparam.getParameter("jrd_objdef");
    if (json == null) {
      WRException we = new WRException(524293,
          "The jrd_objdef can not be null.");
      Logger.logE(we);
      return writeErrorMessage(res, we, locale);
    }
    MultiMediaDef def = null;
    try {
      def = MultiMediaDef.parse(json);
    } catch (JSONException e) {
      WRException we = new WRException(196610,e);
      Logger.logE(we);
      return writeErrorMessage(res, we, locale);
    }
    
    // save the multiMedia file if it is not a URL
    {
      HttpRptServer server = WRPTClientContext.getHttpRptServer(req);
      AdhocResourceManager AM = UserDataToolkit.getAdhocResourceManager(server);
      String file = def.getFileName();
      String path = getTemporayPath() + file;
      FileInputStream fs = null;
      // When StringUtil.isURL accepts the name, nothing is opened or saved, and control goes
      // straight to the forwarding step.
      if (!StringUtil.isURL(file)) {
        try {
          // The file name is client-supplied, so inTempFolder checks the joined path first; a path
          // resolving outside the folder fails the same way as a missing file.
          fs = new FileInputStream(inTempFolder(getTemporayPath(), path));
        } catch (FileNotFoundException e) {
          WRException we = new WRException(65538,e);
          Logger.logE(we);
          return writeErrorMessage(res, we, locale);
        }
        try {
          AM.saveFile(user.getUserID(), "", file, fs);
        } catch (Exception e) {
          WRException we = new WRException(262155,e);
          Logger.logE(we);
          return writeErrorMessage(res, we, locale);
        } finally {
          try {
            // fs was opened successfully to get here, and a close error is ignored so the saveFile
            // outcome stands.
            fs.close();
          } catch (Exception e) {
          }
        }
      }
    }
    
    String fromWizard = (String)Aparam.getParameter("jrd_from_wizard");
    // The mere presence of jrd_from_wizard, whatever its value, skips WRS and writes an empty
    // ResultImpl as success.
    if (fromWizard == null)
    {
      ActionResult result = null;
      try {
        result = WRS.doAction(tid, channel_id, Aparam);
      } catch (RuntimeException e) {
        WRException we = new WRException(131074, e);
        Logger.logE(we);
        return super.writeErrorMessage(res, we, locale);
      }
      return super.writeResultMessage(res, result, locale);
    } else {
      return super.writeResultMessage(res, new ResultImpl(), locale);
    }
  }

  /**
   * Returns path only when its canonical form lies under the folder of base, throwing
   * FileNotFoundException otherwise or on an IOException. Example: base "/tmp/wr/" and name
   * "../a.mp4" resolve to "/tmp/a.mp4", which lies outside "/tmp/wr/" and is rejected.
   */
  private static String inTempFolder(String base, String path)
      throws FileNotFoundException {
    String dir;
    String target;
    try {
      dir = new File(base + "x").getAbsoluteFile().getParentFile()
          .getCanonicalPath();
      target = new File(path).getCanonicalPath();
    } catch (IOException e) {
      throw new FileNotFoundException(path);
    }
    // Without the trailing separator, "/tmp/wr2/a.mp4" would pass a prefix test against "/tmp/wr".
    if (!dir.endsWith(File.separator)) {
      dir += File.separator;
    }
    if (!target.startsWith(dir)) {
      throw new FileNotFoundException(path);
    }
    return path;
  }
  
}

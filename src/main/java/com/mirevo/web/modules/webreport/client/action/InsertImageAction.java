/*
 * Inserts an image definition. After checkActionEnv, it parses the jrd_objdef JSON into an
 * ImageDef and, for type 0, copies the named file from the temporary folder into the user's ad hoc
 * resources. Unless jrd_from_wizard is sent, the parameters then go to WRS and its result is
 * written back. Each failure ends in writeErrorMessage, and failures after the environment check
 * are logged first.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.ActionResult;
import com.mirevo.web.ResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ImageDef;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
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

public final class InsertImageAction extends WRPTCAbstractAction {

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
    ImageDef def = null;
    try {
      def = ImageDef.parse(json);
    } catch(JSONException e) {
      WRException we = new WRException(196610, e);
      Logger.logE(we);
      return writeErrorMessage(res, we, locale);
    }
    
    // for image type 0, copy the temporary image file into the user's resources
    if (def.getType() == 0) {
      // Any other image type skips the copy and goes straight to the forwarding step.
      HttpRptServer server = WRPTClientContext.getHttpRptServer(req);
      AdhocResourceManager AM = UserDataToolkit.getAdhocResourceManager(server);
      String file = def.getImageName();
      String path = getTemporayPath() + file;
      FileInputStream fs = null;
      try {
        // The image name comes from the client, so inTempFolder checks the joined path before it
        // is opened; a path outside the folder and a missing file give the same error.
        fs = new FileInputStream(inTempFolder(getTemporayPath(), path));
      } catch (FileNotFoundException e) {
        WRException we = new WRException(65538, e);
        Logger.logE(we);
        return writeErrorMessage(res, we, locale);
      }
      try {
        AM.saveFile(user.getUserID(), "", file, fs);
      } catch (Exception e) {
        WRException we = new WRException(262155, e);
        Logger.logE(we);
        return writeErrorMessage(res, we, locale);
      } finally {
        try {
          // fs is open at this point, and a close error is swallowed so it cannot replace the
          // outcome of saveFile.
          fs.close();
        } catch (Exception e) {
        }
      }
    }
    
    String fromWizard = (String)Aparam.getParameter("jrd_from_wizard");
    // Any value of jrd_from_wizard, even an empty one, skips the WRS call and writes an empty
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
   * Returns path unchanged only if its canonical form lies inside the folder of base; otherwise,
   * or if canonicalising fails, it throws FileNotFoundException. Example: base "/tmp/wr/" and name
   * "../x.png" resolve to "/tmp/x.png", which is outside "/tmp/wr/", so the path is rejected.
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
    // The trailing separator stops a sibling such as "/tmp/wr2/a.png" from passing the prefix test
    // against "/tmp/wr".
    if (!dir.endsWith(File.separator)) {
      dir += File.separator;
    }
    if (!target.startsWith(dir)) {
      throw new FileNotFoundException(path);
    }
    return path;
  }
  
}

/*
 * Sends the properties dialog for the media component named by jrd_comp. Unlike the other dialog
 * actions, it reads the terminal and channel IDs from the getters and the component name from the
 * raw request map. It also looks up the locale through the window manager for that terminal. The
 * dialog is not refreshed, and only the title and help slots are filled before the template is
 * written. Failures are logged and answered with an error page.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.WRException;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.dialog.RealMediaProperties;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * This action opens the Real Media Properties dialog.
 * <p/>
 */
public final class OpenRealMediaPropertiesAction extends WRPTCAbstractAction {
  /**
   * Performs the action.
   *
   * @param req ServletRequest
   * @param res ServletResponse
   * @return int wrsession action status
   */
  public int doAction(ServletRequest req, ServletResponse res) {
    // Holds the error code only on the IO path; it stays 0 otherwise.
    int err = 0;
    try {
      this.checkActionEnv(req);
    } catch (WRException we) {
      // A failed environment check ends the action with an error page before any ID or locale is
      // read.
      return writeErrorPage(res, we);
    }
    ID terminalId = this.getWindowID();
    ID channelId = this.getChannelID();
    String componentName = (String) this.reqParams.get("jrd_comp");

    // The locale is taken from the user of the window registered under this terminal ID, and it
    // shadows the action's own locale field.
    Locale locale = this.getWindowManager().getWindow(terminalId).getUserInfo().getLocale();
    res.setContentType("text/html; charset=utf-8");

    try {
      // The fourth constructor argument is passed as null, and unlike the other dialogs no
      // environment object is given.
      RealMediaProperties dialog = new RealMediaProperties(locale, terminalId, channelId, null,
        componentName);
      Templates template = dialog.getTemplate();
      ViewLogic viewLogic = dialog.getViewLogic();
      ViewLogic field;

      field = viewLogic.getViewLogic("title");
      if (field != null) {
        field.setValue(WRPTClientContext.getPageTitle(RealMediaProperties.class.getName(), win
          .getNLSProvider()));
      }

      //page help
      field = viewLogic.getViewLogic("help");
      if (field != null) {
        // Joins the servlet prefix, "help" and the class's help path; for example, "/app/" and
        // "/m.html" give "/app/help/m.html".
        field.setValue(Aparam.getParameter("jrd_servletPrefix") + "help"
          + WRPTClientContext.getHelpPath(RealMediaProperties.class.getName()));
      }

      TemplateAssembler.write(res.getWriter(), template, viewLogic);
      return 0;
    } catch (IOException e) {
      // IO failures use the same fixed code as the other dialog actions.
      err = 131073;
      WRException we = new WRException(err, e);
      Logger.logE(we);
      return writeErrorPage(res, we);
    } catch (WRException we) {
      Logger.logE(we);
      return writeErrorPage(res, we);
    }
  }

}

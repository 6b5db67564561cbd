/*
 * Sends the properties dialog for the parameter form control component named by jrd_comp. It
 * follows the same check, fill and write sequence as the other dialog actions, but the dialog is
 * built directly from the user's locale, the terminal and channel IDs, the component name and the
 * environment, and it is not refreshed. The filled slots are the title, a help link, the IDs and
 * the two dictionaries. IO and report failures are logged and replaced by an error page.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.WRException;
import com.mirevo.web.client.ClientContext;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnvImpl;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.dialog.ParamFormControlProperties;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * OpenParamFormControlPropertiesAction.
 * 
 */
public class OpenParamFormControlPropertiesAction extends WRPTCAbstractAction {
  /**
   * Performs the action.
   *
   * @param req ServletRequest
   * @param res ServletResponse
   * @return int wrsession action status
   */
  public int doAction(ServletRequest req, ServletResponse res) {
    try {
      checkActionEnv(req);
    } catch (WRException we) {
      // A failed environment check ends the action with an error page before any dialog is built.
      return writeErrorPage(res, we);
    }
    WRPTCActionEnvImpl env = new WRPTCActionEnvImpl(win, Aparam);

    // Generate & Write DHTML UI
    res.setContentType("text/html; charset=utf-8");
    try {
      //get current component 
      String compName = (String) Aparam.getParameter("jrd_comp");

      // The dialog's locale comes from the window's user info, while the dict slot below uses the
      // action's own locale field.
      ParamFormControlProperties dialog = new ParamFormControlProperties(win.getUserInfo().getLocale(),
        tid, channel_id, null, compName, env);

      Templates template = dialog.getTemplate();
      ViewLogic viewLogic = dialog.getViewLogic();
      ViewLogic field;

      //dialog title
      field = viewLogic.getViewLogic("title");
      if (field != null) {
        field.setValue(WRPTClientContext.getPageTitle(ParamFormControlProperties.class.getName(), win
          .getNLSProvider()));
      }

      //page help
      field = viewLogic.getViewLogic("help");
      if (field != null) {
        // The help link joins the servlet prefix, the literal "help" and the class's help path.
        // For example, prefix "/app/" and path "/p.html" give "/app/help/p.html".
        field.setValue(Aparam.getParameter("jrd_servletPrefix") + "help"
          + WRPTClientContext.getHelpPath(ParamFormControlProperties.class.getName()));
      }

      //terminal ID
      field = viewLogic.getViewLogic("terminal");
      if (field != null) {
        field.setValue(tid);
      }

      //channel ID
      field = viewLogic.getViewLogic("channel");
      if (field != null) {
        field.setValue(channel_id);
      }

      field = viewLogic.getViewLogic("NLSDict");
      if (field != null) {
        field.setValue(win.getDictionary());
      }

      field = viewLogic.getViewLogic("dict");
      if (field != null) {
        field.setValue(ClientContext.getInstance().getDict(locale).toString());
      }

      // Written only after all slots are set; an IOException here is wrapped below.
      TemplateAssembler.write(res.getWriter(), template, viewLogic);

      return 0;
    } catch (IOException e) {
      // IO failures get a fixed code so they follow the same logging and error-page path as report
      // errors.
      WRException we = new WRException(131073, e);
      Logger.logE(we);
      return writeErrorPage(res, we);
    } catch (WRException we) {
      Logger.logE(we);
      return writeErrorPage(res, we);
    }
  }
}

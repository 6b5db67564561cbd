/*
 * Renders the SaveDocTag dialog as an HTML page. It checks the action environment, refreshes the
 * dialog, fills only its title and help slots, and writes the template. Any failure ends in
 * writeErrorPage; the IO and dialog errors are logged first.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.WRException;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnvImpl;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.common.SaveDocTag;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class OpenSaveDocTagAction extends WRPTCAbstractAction {

  @Override
  public int doAction(ServletRequest req, ServletResponse res) {
    // Returned as 0 on success; it is set to 131073 only in the IO catch, where it becomes the
    // wrapped exception's code.
    int err = 0;

    try {
      checkActionEnv(req);
    } catch (WRException we) {
      return writeErrorPage(res, we);
    }

    res.setContentType("text/html; charset=utf-8");

    try {
      SaveDocTag dialog = new SaveDocTag(new WRPTCActionEnvImpl(win, Aparam));

      dialog.refresh();
      Templates template = dialog.getTemplate();
      ViewLogic v, viewLogic = dialog.getViewLogic();

      v = viewLogic.getViewLogic("title");
      if (v != null) {
        v.setValue(WRPTClientContext.getPageTitle(SaveDocTag.class.getName(), win.getNLSProvider()));
      }

      v = viewLogic.getViewLogic("help");
      if (v != null) {
        // The help link joins the servlet prefix, "help" and this dialog's help path.
        v.setValue(Aparam.getParameter("jrd_servletPrefix") +
            "help" +
            WRPTClientContext.getHelpPath(SaveDocTag.class.getName()));
      }

      TemplateAssembler.write(res.getWriter(), template, viewLogic);

      return err;
    } catch (IOException e) {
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

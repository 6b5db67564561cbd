/*
 * Renders an AboutDialog as an HTML page. It builds the dialog over a new WRPTCActionEnvImpl from
 * win and Aparam, refreshes it, and writes the dialog's template and view logic to the response.
 * Failures produce an error page through writeErrorPage rather than a message.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.WRException;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnvImpl;
import com.mirevo.web.modules.webreport.client.ui.common.AboutDialog;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class OpenAboutAction extends WRPTCAbstractAction {
  
  @Override
  public int doAction(ServletRequest req, ServletResponse res) {
    // test environment and user
    try {
      checkActionEnv(req);
    } catch (WRException we) {
      return writeErrorPage(res, we);
    }
    
    WRPTCActionEnvImpl env = new WRPTCActionEnvImpl(win, Aparam);
    // The type and charset must be set before res.getWriter is called, or the writer would not
    // encode in UTF-8.
    res.setContentType("text/html; charset=utf-8");
    try {
      AboutDialog dialog = new AboutDialog(env);
      
      dialog.refresh();
      
      Templates T = dialog.getTemplate();
      ViewLogic V = dialog.getViewLogic();
      TemplateAssembler.write(res.getWriter(), T, V);
      
      // 0 is returned once the page has been written.
      return 0;
    } catch (IOException e) {
      WRException we = new WRException(131073, e);
      Logger.logE(we);
      return writeErrorPage(res, we);
    } catch (WRException we) {
      Logger.logE(we);
      return writeErrorPage(res, we);
    }
  }
  
}

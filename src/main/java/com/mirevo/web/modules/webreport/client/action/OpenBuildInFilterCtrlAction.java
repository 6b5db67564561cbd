/*
 * Renders a BuildInFilterCtrlFieldSelector dialog as an HTML page. After refreshing the dialog, it
 * fills the title, terminal, channel and NLSDict slots of the view logic with the page title, tid,
 * channel_id and the window dictionary. It then writes the template and view logic to a response
 * whose content type is already set to UTF-8 HTML.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.WRException;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnvImpl;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.common.BuildInFilterCtrlFieldSelector;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class OpenBuildInFilterCtrlAction extends WRPTCAbstractAction {
  
  @Override
  public int doAction(ServletRequest req, ServletResponse res) {
    // test environment and user
    try {
      checkActionEnv(req);
    } catch (WRException we) {
      return writeErrorPage(res, we);
    }
    
    WRPTCActionEnvImpl env = new WRPTCActionEnvImpl(win, Aparam);
    res.setContentType("text/html; charset=utf-8");
    try {
      BuildInFilterCtrlFieldSelector dialog = new BuildInFilterCtrlFieldSelector(env);
      
      dialog.refresh();
      
      Templates T = dialog.getTemplate();
      ViewLogic V = dialog.getViewLogic();
      ViewLogic v = V.getViewLogic("title");
      // Each slot is filled only if the template defines it, so a template that lacks one still
      // renders.
      if (null != v){
        // The title is looked up under the FieldSelector key using the window's NLS provider, not
        // under this class's own name.
        v.setValue(WRPTClientContext.getPageTitle("com.mirevo.web.modules.webreport.client.ui.common.FieldSelector", win.getNLSProvider()));
      }
      
      v = V.getViewLogic("terminal");
      if (null != v)
          v.setValue(tid);

      v = V.getViewLogic("channel");
      if (null != v){
          v.setValue(channel_id);
      }
      v = V.getViewLogic("NLSDict");
      if (v != null){
        v.setValue(win.getDictionary());
      }
      TemplateAssembler.write(res.getWriter(), T, V);
      
      // 0 is returned after the page has been written; IOException and WRException both go to
      // writeErrorPage.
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

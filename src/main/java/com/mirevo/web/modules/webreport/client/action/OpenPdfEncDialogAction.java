/*
 * Sends the PDF encryption export dialog page. The environment is checked, an ExportPdfEncDialog
 * is built from the window and request parameters and refreshed, and the title, terminal and
 * channel slots are set before the template is written as UTF-8 HTML. Unlike the parameter
 * dialogs, no dictionary slots are filled. IO and report failures are logged and answered with an
 * error page.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.WRException;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnvImpl;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.dialog.ExportPdfEncDialog;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * <p/>
 * Opens PDF Encryption Dialog.
 * 
 */
public final class OpenPdfEncDialogAction extends WRPTCAbstractAction {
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
      // A failed check returns the error page at once and is not logged.
      return writeErrorPage(res, we);
    }

    // Generate & Write DHTML UI
    res.setContentType("text/html; charset=utf-8");
    try {
      ExportPdfEncDialog dialog = new ExportPdfEncDialog(new WRPTCActionEnvImpl(win, Aparam));
      // The dialog is refreshed before its template and view logic are read.
      dialog.refresh();

      Templates template = dialog.getTemplate();
      ViewLogic viewLogic = dialog.getViewLogic();
      ViewLogic field;

      //dialog title
      field = viewLogic.getViewLogic("title");
      // A null lookup means the template has no slot of that name, so the value is skipped.
      if (field != null) {
        field.setValue(WRPTClientContext.getPageTitle(ExportPdfEncDialog.class.getName(), win
          .getNLSProvider()));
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

      TemplateAssembler.write(res.getWriter(), template, viewLogic);

      return 0;
    } catch (IOException e) {
      // IO failures are wrapped with a fixed code and take the same logging and error-page path.
      WRException we = new WRException(131073, e);
      Logger.logE(we);
      return writeErrorPage(res, we);
    } catch (WRException we) {
      Logger.logE(we);
      return writeErrorPage(res, we);
    }
  }
}

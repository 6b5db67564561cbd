/*
 * Sends the report parameter (prompt) dialog. After the environment check, a ParameterDialog is
 * built from the window and request parameters and refreshed. Its title, terminal, channel and
 * dictionary slots are set, and the assembled template is written as UTF-8 HTML. Failures are
 * logged and turned into an error page. getParameters separately fetches the parameter collection
 * for the current terminal and channel from the service and packs it with the user's country and
 * language.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.Result;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.JCollection;
import com.mirevo.web.client.ClientContext;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnvImpl;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.common.ParameterDialog;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * OpenParameterDialogAction handles the report parameter/prompt dialog. 
 * 
 */
public class OpenParameterDialogAction extends WRPTCAbstractAction {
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
      // If the check fails, only the error page is written, with no logging.
      return writeErrorPage(res, we);
    }
    WRPTCActionEnvImpl env = new WRPTCActionEnvImpl(win, Aparam);

    // Generate & Write DHTML UI
    res.setContentType("text/html; charset=utf-8");
    try {
      ParameterDialog dialog = new ParameterDialog(env);
      // Refresh runs before the template and view logic are read, so the page reflects the
      // dialog's refreshed state.
      dialog.refresh();

      Templates template = dialog.getTemplate();
      ViewLogic viewLogic = dialog.getViewLogic();
      ViewLogic field;

      //dialog title
      field = viewLogic.getViewLogic("title");
      // Slots missing from the template give null and are skipped; each slot below is handled the
      // same way.
      if (field != null) {
        field.setValue(WRPTClientContext.getPageTitle(ParameterDialog.class.getName(), win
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

      field = viewLogic.getViewLogic("NLSDict");
      if (field != null) {
        field.setValue(win.getDictionary());
      }

      field = viewLogic.getViewLogic("dict");
      if (field != null) {
        field.setValue(ClientContext.getInstance().getDict(locale).toString());
      }

      TemplateAssembler.write(res.getWriter(), template, viewLogic);

      return 0;
    } catch (IOException e) {
      // IO failures from writing the page are wrapped with a fixed code and reported like report
      // errors.
      WRException we = new WRException(131073, e);
      Logger.logE(we);
      return writeErrorPage(res, we);
    } catch (WRException we) {
      Logger.logE(we);
      return writeErrorPage(res, we);
    }
  }

  /**
   * Asks the report service for the parameters of this terminal and channel. On a non-OK result
   * the result's exception is thrown. On success the collection is stored under "params", and the
   * user's country and language are added beside it.
   */
  private ResultObjectImpl getParameters() throws WRException {
    JCollection params = null;
    Result result = WRS.getParameters(tid, channel_id, null);
    if (result.isOK()) {
      params = (JCollection) result.getResultObject();
    } else {
      WRException we = result.getException();
      throw we;
    }
    // The collection is kept as returned; it may be null if the OK result carries no object.
    ResultObjectImpl resobj = new ResultObjectImpl("params", params);
    resobj.put("country", user.getCountry());
    resobj.put("language", user.getLanguage());
    return resobj;
  }
}

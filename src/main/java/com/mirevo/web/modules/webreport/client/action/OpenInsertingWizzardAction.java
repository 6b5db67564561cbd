/*
 * Renders one of three component insertion wizards, chosen by the jrd_comp_type parameter. Chart
 * and Crosstab, compared without regard to case, select their own wizards, and any other value
 * falls back to the table wizard. After the wizard is built and refreshed, its slots receive a
 * title matching that choice, the terminal and channel ids, the report's data source tree from the
 * report service, the placement parameters as JSON, and the window's dictionary. The page is
 * written only when the data source fetch succeeds; every failure, runtime ones included, becomes
 * a logged error page.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.Result;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.JNode;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnvImpl;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.common.ChartWizard;
import com.mirevo.web.modules.webreport.client.ui.common.CrosstabWizard;
import com.mirevo.web.modules.webreport.client.ui.common.InsertingWizzard;
import com.mirevo.web.modules.webreport.client.ui.common.TableWizard;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class OpenInsertingWizzardAction extends WRPTCAbstractAction {

  @Override
  public int doAction(ServletRequest req, ServletResponse res) {
    try {
      this.checkActionEnv(req);
    } catch (WRException we) {
      return writeErrorPage(res, we);
    }

    WRPTCActionEnvImpl env = new WRPTCActionEnvImpl(this.win, this.Aparam);

    res.setContentType("text/html; charset=utf-8");
    InsertingWizzard dialog;
    Templates T;
    ViewLogic V, v;
    try {
      // A missing jrd_comp_type makes initWizard throw a NullPointerException, which the
      // RuntimeException branch turns into error code 131074.
      dialog = initWizard(env, (String)Aparam.getParameter("jrd_comp_type"));
      dialog.refresh();

      T = dialog.getTemplate();
      V = dialog.getViewLogic();
      v = V.getViewLogic("title");
      if (v != null) {
        // The title uses the same case-insensitive test as initWizard. For example, chart gets the
        // chart title, while an unknown type such as pivot gets the table title.
        String type = (String)Aparam.getParameter("jrd_comp_type");
        if(type.equalsIgnoreCase("Chart"))
          v.setValue(WRPTClientContext.getPageTitle("com.mirevo.web.modules.webreport.client.ui.common.ChartWizard", win.getNLSProvider()));
        else if(type.equalsIgnoreCase("Crosstab"))
          v.setValue(WRPTClientContext.getPageTitle("com.mirevo.web.modules.webreport.client.ui.common.CrosstabWizard", win.getNLSProvider()));
        else
          v.setValue(WRPTClientContext.getPageTitle("com.mirevo.web.modules.webreport.client.ui.common.TableWizard", win.getNLSProvider()));
      }
      v = V.getViewLogic("terminal");
      if (v != null) v.setValue(this.tid);
      v = V.getViewLogic("channel");
      if (v != null) v.setValue(this.channel_id);

      // The resource request comes after the wizard is refreshed and its first slots are set. On a
      // failed result, the stored exception is logged and shown, and nothing from the template is
      // written.
      Result result =
        WRS.getReportResource(this.tid, this.channel_id, null, 2);
      if (!result.isOK()) {
        WRException we = result.getException();
        Logger.logE(we);
        return writeErrorPage(res, we);
      }
      // The tree reaches the page only in its string form.
      JNode dataTree = (JNode)result.getResultObject();

      v = V.getViewLogic("datasource");
      if (v != null) v.setValue(dataTree.toString());
      v = V.getViewLogic("params");
      if (v != null) v.setValue(initParams(Aparam).toString());
      v = V.getViewLogic("NLSDict");
      if (v != null) v.setValue(win.getDictionary());
      TemplateAssembler.write(res.getWriter(), T, V);

    } catch (IOException e) {
      WRException we = new WRException(131073, e);
      Logger.logE(we);
      return writeErrorPage(res, we);
    } catch (WRException we) {
      Logger.logE(we);
      return writeErrorPage(res, we);
    } catch (RuntimeException e) {
      WRException we = new WRException(131074, e);
      Logger.logE(we);
      return writeErrorPage(res, we);
    }
    return 0;
  }

  /**
   * Besides position, the wizard also receives width and height through jrd_w and jrd_h. Optional
   * keys are added only when present, and JSON failures are rethrown as WRException code 196608.
   */
  private JSONObject initParams(ActionParameter param) throws WRException {
    JSONObject obj = new JSONObject();
    try {
      obj.put("jrd_comp", param.getParameter("jrd_comp"));
      obj.put("jrd_x", param.getParameter("jrd_x"));
      obj.put("jrd_y", param.getParameter("jrd_y"));
      obj.put("jrd_w", param.getParameter("jrd_w"));
      obj.put("jrd_h", param.getParameter("jrd_h"));
      String offset = (String)param.getParameter("jrd_offset");
      if (offset != null) {
        obj.put("jrd_offset", offset);
      }
      String lineType = (String)param.getParameter("jrd_line_type");
      if (lineType != null) {
        obj.put("jrd_line_type", lineType);
      }

    } catch (JSONException e) {
      WRException we = new WRException(196608, e);
      throw we;
    }
    return obj;
  }

  /**
   * Builds a new wizard on each call. type must not be null, because equalsIgnoreCase is called on
   * it.
   */
  private InsertingWizzard initWizard(WRPTCActionEnv env, String type) throws WRException {
    InsertingWizzard dialog = null;
    if (type.equalsIgnoreCase("Chart")) {
      dialog = new ChartWizard(env);
    } else if (type.equalsIgnoreCase("Crosstab")) {
      dialog = new CrosstabWizard(env);
    } else {
      //for Table 
      dialog = new TableWizard(env);
    }
    return dialog;
  }
}

/*
 * Builds and sends the HTML page for the parameter form control dialog. After the request
 * environment is checked, a ParamFormControl is created from the window and request parameters and
 * refreshed. Its named template slots are then filled with the title, terminal and channel IDs,
 * the parent component, the position parameters as JSON, the other reports in the same catalog,
 * and the dictionaries. getReportList asks the report service for the catalog's folder contents,
 * and initParams copies the request's position values. Any IO, report or JSON failure is logged
 * and answered with an error page instead of the dialog.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.Result;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.JNode;
import com.mirevo.web.beans.ResourceTypes;
import com.mirevo.web.client.ClientContext;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.Report;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnvImpl;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.common.ParamFormControl;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * This action opens parameter form dialog.
 * 
 */
public class OpenParamFormControlAction extends WRPTCAbstractAction {
  /**
   * Performs the action.
   *
   * @param req ServletRequest
   * @param res ServletResponse
   * @return int wrsession action status
   */
  public int doAction(ServletRequest req, ServletResponse res) {
    try {
      // If the environment check fails, the error page is written without logging, and nothing
      // below runs.
      checkActionEnv(req);
    } catch (WRException we) {
      return writeErrorPage(res, we);
    }
    WRPTCActionEnvImpl env = new WRPTCActionEnvImpl(win, Aparam);
    // Read once here and also copied into the JSON by initParams; it may be null if the request
    // lacks jrd_comp.
    String parent = (String) Aparam.getParameter("jrd_comp");

    // Generate & Write DHTML UI
    res.setContentType("text/html; charset=utf-8");
    try {
      ParamFormControl dialog = new ParamFormControl(env);
      // The dialog is refreshed before its template and view logic are taken, so the page is built
      // from the refreshed state.
      dialog.refresh();

      Templates template = dialog.getTemplate();
      ViewLogic viewLogic = dialog.getViewLogic();
      ViewLogic field;

      //dialog title
      field = viewLogic.getViewLogic("title");
      // A slot lookup returns null when the template does not define that name, and the value is
      // then skipped; every slot below follows this pattern.
      if (field != null) {
        field.setValue(WRPTClientContext.getPageTitle(ParamFormControl.class.getName(), win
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

      //parent component ID
      field = viewLogic.getViewLogic("parent");
      if (field != null) {
        field.setValue(parent);
      }

      //parameters
      field = viewLogic.getViewLogic("params");
      if (field != null) {
        // Produces the JSON text of the component, sheet and position values, with offset and line
        // type only when they are present.
        field.setValue(initParams(Aparam).toString());
      }

      //reports on the same catalog
      field = viewLogic.getViewLogic("reports");
      if (field != null) {
        Report rpt = win.getReport();
        // The catalog name is turned into a directory path, and every non-folder entry there
        // except the current report becomes the list. For example, reports A and B plus folder F,
        // with A open, give ["B"].
        String catalog = rpt.getReportInfo().getCatalogName();
        String path = FileUtil.getFilePath(catalog);
        field.setValue(getReportList(user.getUserID(), path, rpt.getReportInfo().getReportName()).toString());
      }

      field = viewLogic.getViewLogic("NLSDict");
      if (field != null) {
        field.setValue(win.getDictionary());
      }

      field = viewLogic.getViewLogic("dict");
      if (field != null) {
        field.setValue(ClientContext.getInstance().getDict(locale).toString());
      }

      // The whole page is written through the response writer; a failure in getWriter or in
      // writing reaches the IOException handler.
      TemplateAssembler.write(res.getWriter(), template, viewLogic);

      return 0;
    } catch (IOException e) {
      // IO failures are wrapped with a fixed error code so that they share the WRException logging
      // and error-page path.
      WRException we = new WRException(131073, e);
      Logger.logE(we);
      return writeErrorPage(res, we);
    } catch (WRException we) {
      Logger.logE(we);
      return writeErrorPage(res, we);
    } catch (JSONException e) {
      // JSON failures raised while building params or reports get their own code here;
      // getReportList uses a different code for its own conversion.
      WRException we = new WRException(196609, e);
      Logger.logE(we);
      return writeErrorPage(res, we);
    }
  }

  /**
   * Get report list in the current catalog.
   *
   * @param user_id String
   * @param path String
   * @param currentRpt String
   * @return JSONArray
   * @throws WRException
   */
  private JSONArray getReportList(String user_id, String path, String currentRpt) throws WRException {
    List<String> rptList = new ArrayList<String>();
    // Requests the resource tree below path for the given user, with the fixed filter and flags
    // shown; only the direct children of the returned root node are read.
    Result rs = getWebReportService().getServerResourceTree(user_id, path, "wls", false, 9);

    if (rs.isOK()) {
      JNode node = (JNode) rs.getResultObject();
      Collection<JNode> children = node.getChildren();
      // A root with no children gives an empty list, which serializes as an empty JSON array.
      if (children != null) {
        Iterator<JNode> it = children.iterator();
        while (it.hasNext()) {
          JNode rpt = it.next();

          // Names must match exactly to exclude the open report, and entries typed as folders are
          // dropped. Entries with the same name are each kept.
          if (!rpt.getInstName().equals(currentRpt) && (rpt.getType() != ResourceTypes.FOLDER.intType())) {
            rptList.add(rpt.getInstName());
          }
        }
      }
    } else {
      // A non-OK result is raised as its own exception, so the caller turns it into an error page.
      throw rs.getException();
    }

    JSONArray result = null;
    try {
      result = JSONArray.listToJSONArray(rptList);
    } catch (JSONException e) {
      // A conversion failure is rethrown as a WRException, which is what doAction's WRException
      // handler catches.
      WRException we = new WRException(196608, e);
      throw we;
    }

    return result;
  }

  //collects the component and position parameters of the request into a JSON object
  private JSONObject initParams(ActionParameter param) throws JSONException {
    JSONObject obj = new JSONObject();
    // These four keys are written in every call; offset and line type are added only when the
    // request carries them.
    obj.put("jrd_comp", param.getParameter("jrd_comp"));
    obj.put("jrd_sheet", param.getParameter("jrd_sheet"));
    obj.put("jrd_x", param.getParameter("jrd_x"));
    obj.put("jrd_y", param.getParameter("jrd_y"));

    String offset = (String) param.getParameter("jrd_offset");
    if (offset != null) {
      obj.put("jrd_offset", offset);
    }

    String lineType = (String) param.getParameter("jrd_line_type");
    if (lineType != null) {
      obj.put("jrd_line_type", lineType);
    }

    return obj;
  }
}

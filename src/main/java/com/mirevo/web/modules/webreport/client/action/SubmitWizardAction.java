/*
 * Builds a whole report from one wizard definition posted as JSON, by replaying it as a series of
 * service actions on the same tid and channel_id. The definition is parsed into a WizardDef. Then
 * the document tag and page setup are applied if present, a tabular layout is created, and each
 * component is inserted into the matching cell of the created tabular. After that the report style
 * is applied, and the doctag plus the collected component titles go into a final props step. Each
 * step goes through the private doAction helper, and a result that is not OK is thrown as its
 * exception, ending the sequence. That exception is logged and written as the error reply; on
 * success an empty ResultImpl is written.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionParameterImpl;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ComponentDef;
import com.mirevo.web.beans.DoctagDef;
import com.mirevo.web.beans.LabelDef;
import com.mirevo.web.beans.PageDef;
import com.mirevo.web.beans.TabularCellDef;
import com.mirevo.web.beans.TabularDef;
import com.mirevo.web.beans.WizardDef;
import com.mirevo.web.client.Logger;
import com.mirevo.web.client.Message;
import com.mirevo.web.modules.webreport.WebReportService;
import com.mirevo.web.modules.webreport.service.action.WApplyStyleAction;
import com.mirevo.web.modules.webreport.service.action.WCreateChartAction;
import com.mirevo.web.modules.webreport.service.action.WCreateCrosstabAction;
import com.mirevo.web.modules.webreport.service.action.WCreateTableAction;
import com.mirevo.web.modules.webreport.service.action.WCreateTabularAction;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class SubmitWizardAction extends WRPTCAbstractAction {

  public int doAction(ServletRequest req, ServletResponse res) {
    WRException we;
    try {
      // A failed environment check is written back directly, without the logging that later
      // failures get.
      checkActionEnv(req);
    } catch (WRException e) {
      return writeErrorMessage(res, e, locale);
    }
    // The whole wizard definition arrives as one JSON string; without it the reply is an error
    // naming the missing parameter.
    String wizardstr = (String) reqParams.get("jrd_objdef");
    if (wizardstr == null) {
      we = new WRException(524293, "jrd_objdef");
      Logger.logE(we);
      return writeErrorMessage(res, we, locale);
    }

    // parsing the wizard definition
    // -----------------------------
    WizardDef def = null;
    ActionResult result;
    try {
      // A JSONException from parsing is wrapped, logged and returned, so no service action runs
      // for a malformed definition.
      def = WizardDef.parse(wizardstr);
    } catch (JSONException e) {
      we = new WRException(196610, e);
      Logger.logE(we);
      return writeErrorMessage(res, we, locale);
    }

    // creating a report
    // --------------------------------------
    try {
      // apply document tag
      // ----------------------
      DoctagDef doctag = def.getDoctagDef();
      // doctag is kept in a local because applyDefinedProps reuses it as the last step.
      if (doctag != null) {
        result = applyDocumentTag(WRS, tid, channel_id, doctag);
        if (!result.isOK()) {
          throw result.getException();
        }
      }

      // apply page setup
      // -------------------
      {
        PageDef pageDef = def.getPageDef();
        if (pageDef != null) {
          result = applyPageSetup(WRS, tid, channel_id, pageDef);
          if (!result.isOK()) {
            throw result.getException();
          }
        }
      }

      // create tabular
      // -------------------
      TabularDef tabular = def.getTabularDef();
      // The tabular is created unconditionally, after tag and page setup and before any component,
      // because components are inserted into its cells.
      result = createTabular(WRS, tid, channel_id, tabular);
      if (!result.isOK()) {
        throw result.getException();
      }

      // insert components
      // ---------------------
      List<LabelDef> titles = new ArrayList<LabelDef>();
      List<ComponentDef> comps = def.getComponents();
      // The tabular returned by the service replaces the posted one, because the cell instance
      // names used as insert parents come from it.
      tabular = (TabularDef) result.getResultObject();
      List<TabularCellDef> list = tabular.getCells();
      // Components pair with cells by index, so the cell list must be at least as long as the
      // component list. A null component leaves its cell empty: with three components and the
      // second null, only cells 0 and 2 receive inserts.
      for (int i = 0, size = comps.size(); i < size; i++) {
        TabularCellDef celldef = list.get(i);
        ComponentDef comp = comps.get(i);
        if (comp != null) {
          result = insertComponent(WRS, tid, channel_id, celldef.getInstanceName(), comp);
          // For a titled component the insert's result object is cast to LabelDef and kept in
          // insertion order for the final props step.
          if (comp.getTitle() != null) {
            titles.add((LabelDef) result.getResultObject());
          }
          if (!result.isOK()) {
            throw result.getException();
          }
        }
      }

      // apply style
      // ---------------
      result = applyStyle(WRS, tid, channel_id, def.getReportStyle());
      // Style is applied only after the tabular and all components exist.
      if (!result.isOK()) {
        throw result.getException();
      }

      // apply defined props
      // ---------------
      result = applyDefinedProps(WRS, tid, channel_id, doctag, titles);
      // The final step gets the same doctag and the titles gathered in the loop.
      if (!result.isOK()) {
        throw result.getException();
      }
    } catch (WRException e) {
      Logger.logE(e);
      return writeErrorMessage(res, e, locale);
    }

    // Success is reported with an empty result; the report itself stays on the service side.
    return super.writeMessage(res, new Message(new ResultImpl(), locale));
  }

  /**
   * Sends the doctag's JSON text as jrd_objdef to the service action named
   * WApplyDocumentTagAction.
   */
  private ActionResult applyDocumentTag(WebReportService ws, ID tid, ID channel_id, DoctagDef doctag) throws WRException {
    ActionParameterImpl param = new ActionParameterImpl("WApplyDocumentTagAction");
    param.setParameter("jrd_objdef", doctag.toString());

    return doAction(ws, tid, channel_id, param);
  }

  /**
   * Same pattern as the doctag step, using WApplyPageSetupAction and the page definition text.
   */
  private ActionResult applyPageSetup(WebReportService ws, ID tid, ID channel_id, PageDef pageDef) throws WRException {
    ActionParameterImpl param = new ActionParameterImpl("WApplyPageSetupAction");
    param.setParameter("jrd_objdef", pageDef.toString());

    return doAction(ws, tid, channel_id, param);
  }

  private ActionResult createTabular(WebReportService ws, ID tid, ID channel_id, TabularDef tabular) throws WRException {
    // The action name is taken from the service action class's simple name, so it follows a rename
    // of that class.
    ActionParameterImpl param = new ActionParameterImpl(WCreateTabularAction.class.getSimpleName());
    param.setParameter("jrd_objdef", tabular.toString());

    return doAction(ws, tid, channel_id, param);
  }

  private ActionResult insertComponent(WebReportService ws, ID tid, ID channel_id, String parent, ComponentDef comp) throws WRException {
    ActionParameterImpl param = null;
    String clazz = comp.getComponentType();
    // Chooses the service action by substring of the component type. For example, a type
    // containing TableDef maps to WCreateTableAction, and any type matching none of the three
    // names is rejected with an exception.
    if (clazz.indexOf("ChartDef") != -1) {
      param = new ActionParameterImpl(WCreateChartAction.class.getSimpleName());
    } else if (clazz.indexOf("TableDef") != -1) {
      param = new ActionParameterImpl(WCreateTableAction.class.getSimpleName());
    } else if (clazz.indexOf("CrosstabDef") != -1) {
      param = new ActionParameterImpl(WCreateCrosstabAction.class.getSimpleName());
    } else {
      // a TabularDef inside a TabularCellDef is not supported
      throw new WRException(524301, "Unsupported component type: " + clazz);
    }
    // jrd_comp names the cell instance that becomes the component's parent.
    param.setParameter("jrd_comp", parent);
    param.setParameter("jrd_objdef", comp.toString());

    return doAction(ws, tid, channel_id, param);
  }

  private ActionResult applyStyle(WebReportService ws, ID tid, ID channel_id, String style) throws WRException {
    ActionParameterImpl param = new ActionParameterImpl(WApplyStyleAction.class.getSimpleName());
    // The style name travels as jrd_sn rather than as a JSON definition.
    param.setParameter("jrd_sn", style);

    return doAction(ws, tid, channel_id, param);
  }

  private ActionResult applyDefinedProps(WebReportService ws, ID tid, ID channel_id, DoctagDef doctag, List<LabelDef> titleDefs) throws WRException {
    ActionParameterImpl param = new ActionParameterImpl("WApplyDefinedPropsAction");
    // The doctag is optional here, since the wizard may have none.
    if (doctag != null) {
      param.setParameter("jrd_objdef", doctag.toString());
    }
    int size = titleDefs.size();
    if (size > 0) {
      // Titles go as a count plus numbered keys: two titles give jrd_idsz=2, jrd_comp_title0 and
      // jrd_comp_title1. With no titles, neither key is set.
      param.setParameter("jrd_idsz", size);
      for (int i = 0; i < size; i++) {
        param.setParameter("jrd_comp_title" + i, titleDefs.get(i));
      }
    }
    return doAction(ws, tid, channel_id, param);
  }

  /**
   * Wraps any RuntimeException from the service into a WRException with code 131074, so the single
   * catch in the request handler turns it into an error reply.
   */
  private ActionResult doAction(WebReportService ws, ID tid, ID channel_id, ActionParameter param) throws WRException {
    try {
      return ws.doAction(tid, channel_id, param);
    } catch (RuntimeException e) {
      throw new WRException(131074, e);
    }
  }
}

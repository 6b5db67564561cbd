/*
 * Renders the link editor dialog for a component. It reads the component name, an optional
 * jrd_objdef and an axis number from the request, builds and refreshes a LinkToEditorDialog, and
 * fills its slots with a title, a help link, the terminal and channel ids, and the component's
 * link definition from the report service. The anchor definition is fetched and set only when
 * jrd_objdef is present. Each fetched definition reaches the page as a string, or as an empty
 * string when the service returns none.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.Result;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.LinkAnchorDef;
import com.mirevo.web.beans.LinkDef;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnvImpl;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.common.LinkToEditorDialog;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class OpenLinkEditAction extends WRPTCAbstractAction {

  @Override
  public int doAction(ServletRequest req, ServletResponse res) {
    try {
      this.checkActionEnv(req);
    } catch (WRException we) {
      return writeErrorPage(res, we);
    }

    String compName = (String)this.Aparam.getParameter("jrd_comp");
    String linkAnchor = (String)this.Aparam.getParameter("jrd_objdef");
    String axisType = (String)this.Aparam.getParameter("jrd_axis");
    // The axis stays -1 when jrd_axis is absent or not an integer, because any parse exception is
    // swallowed; for example, 2 gives axis 2, while abc or a missing parameter give -1.
    int axis = -1;

    try {
      axis = Integer.parseInt(axisType);
    } catch (Exception e) { /* eat up the exception */ }
 
    WRPTCActionEnv env = new WRPTCActionEnvImpl(this.win, this.Aparam);

    res.setContentType("text/html; charset=utf-8");
    LinkToEditorDialog ltEditor;
    Templates temp;
    ViewLogic view, vt;

    try {
      ltEditor = new LinkToEditorDialog(env);
      ltEditor.refresh();

      temp = ltEditor.getTemplate();
      view = ltEditor.getViewLogic();
      vt = null;

      vt = view.getViewLogic("title");
      if (vt != null ) vt.setValue(WRPTClientContext.getPageTitle("com.mirevo.web.modules.webreport.client.ui.common.LinkToEditorDialog", win.getNLSProvider()));
 
      vt = view.getViewLogic("help2");
      // The help link points to the edit variant of the dialog's help path.
      if (vt != null ) vt.setValue(this.Aparam.getParameter("jrd_servletPrefix") + "help" + WRPTClientContext.getHelpPath("com.mirevo.web.modules.webreport.client.ui.common.LinkToEditorDialog_Edit"));

      vt = view.getViewLogic("terminal");
      if (vt != null ) vt.setValue(this.tid);
      vt = view.getViewLogic("channel");
      if (vt != null ) vt.setValue(this.channel_id);

      vt = view.getViewLogic("linkDef");
      // Service errors raised by loadLinkDef or loadLinkAnchorDef arrive as WRException and end in
      // a logged error page instead of the dialog.
      if (vt != null ) vt.setValue(loadLinkDef(this.tid, this.channel_id, compName, axis));
 
      // Only the presence of jrd_objdef matters here; its value is not passed to the service.
      if (linkAnchor != null) {
        vt = view.getViewLogic("linkAnchor");
        if (vt != null ) vt.setValue(loadLinkAnchorDef(this.tid, this.channel_id, compName));
      }

      TemplateAssembler.write(res.getWriter(), temp, view);
    } catch (IOException e) {
      WRException we = new WRException(131073, e);
      Logger.logE(we);
      return writeErrorPage(res, we);
    } catch (WRException we) {
      Logger.logE(we);
      return writeErrorPage(res, we);
    }

    return 0;
  }

  /**
   * The single axis value is passed to getLinkDef as a one-element varargs array, and a failed
   * result throws its stored exception.
   */
  private String loadLinkDef(ID tid, ID cid, String comp, int... axis) throws WRException {
    Result res = getWebReportService().getLinkDef(tid, cid, comp, axis);
    if (!res.isOK()) throw res.getException();

    LinkDef linkDef = (LinkDef)res.getResultObject();
    return linkDef != null ? linkDef.toString() : "";
  }

  /**
   * Works like loadLinkDef but without an axis, and yields an empty string when no anchor
   * definition exists.
   */
  private String loadLinkAnchorDef(ID tid, ID cid, String comp) throws WRException {
    Result res = getWebReportService().getLinkAnchorDef(tid, cid, comp);
    if (!res.isOK()) throw res.getException();

    LinkAnchorDef anchorDef = (LinkAnchorDef)res.getResultObject();
    return anchorDef != null ? anchorDef.toString() : "";
  }

}

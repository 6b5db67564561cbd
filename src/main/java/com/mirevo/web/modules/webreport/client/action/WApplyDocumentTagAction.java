/*
 * Applies a document tag by passing the request's parsed action parameter Aparam straight to the
 * report service. It then reads back the report component and replies with it as JSON under the
 * key template. Service failures are logged and returned as error replies, and a failed JSON
 * conversion is wrapped with its own code.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.Result;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.client.Logger;
import com.mirevo.web.client.Message;
import com.mirevo.web.util.json.JSONException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class WApplyDocumentTagAction extends WRPTCAbstractAction {

  public int doAction(ServletRequest req, ServletResponse res) {

    try {
      checkActionEnv(req);
    } catch (WRException e) {
      return writeErrorMessage(res, e, locale);
    }

    Result result = null;
    WebRptObject wpt = null;
    try {
      // apply document tag
      // ----------------------
      result = WRS.doAction(tid, channel_id, Aparam);
      if (!result.isOK()) {
        throw result.getException();
      }

      result = WRS.getComponent(tid, channel_id, null, null);
      // The component is fetched only after the tag applied successfully, so the returned template
      // already includes the tag.
      if (!result.isOK()) {
        throw result.getException();
      }
      wpt = (WebRptObject) result.getResultObject();
    } catch (WRException e) {
      Logger.logE(e);
      return super.writeErrorMessage(res, e, locale);
    }

    Object template = null;
    try {
      template = wpt.toJSONObject();
    } catch (JSONException e) {
      WRException we = new WRException(196609, e);
      Logger.logE(we);
      return super.writeErrorMessage(res, we, locale);
    }
    return super.writeMessage(res, new Message(new ResultObjectImpl("template", template), locale));
  }
}

/*
 * Returns the parameters of the form named in jrd_comp, together with the current user's country
 * and language, in one result object.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.Result;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.JCollection;
import com.mirevo.web.client.Logger;
import com.mirevo.web.client.Message;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class GetParameterAction
    extends WRPTCAbstractAction {
  public int doAction(final ServletRequest req, final ServletResponse res) {
    JCollection params = null;
    try {
      this.checkActionEnv(req);
    } catch (WRException we) {
      return this.writeErrorMessage(res, we, this.locale);
    }
    try {
      // Read directly from the servlet request rather than from reqParams as most other actions
      // do, so a missing value reaches the service as null.
      final String paramForm = req.getParameter("jrd_comp");
      Result result = this.WRS.getParameters(this.tid, this.channel_id, paramForm);
      if (!result.isOK()) {
        final WRException we = result.getException();
        Logger.logE(we);
        return this.writeErrorMessage(res, we, this.locale);
      }
      params = (JCollection) result.getResultObject();
    } catch (WRException we) {
      Logger.logE(we);
      return super.writeErrorMessage(res, we, this.locale);
    } catch (Throwable e1) {
      WRException we = new WRException(16711681, e1);
      Logger.logE(we);
      return super.writeErrorMessage(res, we, this.locale);
    }
    // The params collection is placed under "params" unserialized. "country" and "language" are
    // added to the same object, so the client gets all three in one message.
    final ResultObjectImpl resobj = new ResultObjectImpl(
        "params", params);
    resobj.put("country", this.user.getCountry());
    resobj.put("language", this.user.getLanguage());
    return this.writeMessage(res, new Message(resobj, this.locale));
  }
}

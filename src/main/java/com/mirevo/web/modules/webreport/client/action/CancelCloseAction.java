/*
 * Cancels the task of the current terminal only after checkActionEnv accepts the request. A failed
 * check writes the error and returns before anything is cancelled. On success, an empty ResultImpl
 * is written as the reply.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.ResultImpl;
import com.mirevo.web.WRException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/*
 * Cancels the task of the current terminal.
 */
public final class CancelCloseAction extends WRPTCAbstractAction {
  public int doAction(ServletRequest req, ServletResponse res) {
    try {
      checkActionEnv(req);
    }
    catch (WRException we) {
      return writeErrorMessage(res, we, locale);
    }
    super.getTaskManager().cancelTask(tid);
    return super.writeResultMessage(res, new ResultImpl(), locale);
  }
}// end of class CancelCloseAction

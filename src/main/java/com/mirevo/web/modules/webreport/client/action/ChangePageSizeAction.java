/*
 * Delegates the request to the inherited doAction0 and returns whatever status that method
 * produces.
 */
package com.mirevo.web.modules.webreport.client.action;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class ChangePageSizeAction extends WRPTCAbstractAction {
  public int doAction(ServletRequest req, ServletResponse res) {
    return doAction0(req, res);
  }
}

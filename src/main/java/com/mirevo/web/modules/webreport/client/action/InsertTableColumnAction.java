/*
 * Forwards both arguments to the inherited doAction0 unchanged and returns whatever int it yields.
 */
package com.mirevo.web.modules.webreport.client.action;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class InsertTableColumnAction extends WRPTCAbstractAction {
  
  @Override
  public int doAction(ServletRequest req, ServletResponse res) {
    return super.doAction0(req, res);
  }

}

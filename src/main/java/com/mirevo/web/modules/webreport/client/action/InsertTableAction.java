/*
 * Delegates entirely to the inherited doAction0, returning its int result; this class adds no
 * behaviour.
 */
package com.mirevo.web.modules.webreport.client.action;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class InsertTableAction extends WRPTCAbstractAction {
  
  @Override
  public int doAction(ServletRequest req, ServletResponse res) {
    return super.doAction0(req, res);
  }
  
}

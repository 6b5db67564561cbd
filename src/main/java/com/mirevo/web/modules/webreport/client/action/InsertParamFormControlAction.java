/*
 * Hands request and response straight to the inherited doAction0 and returns its int result
 * unchanged.
 */
package com.mirevo.web.modules.webreport.client.action;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class InsertParamFormControlAction extends WRPTCAbstractAction {
  
  @Override
  public int doAction(ServletRequest req, ServletResponse res) {
    return super.doAction0(req,res);
  }
  
}

/*
 * Overrides doAction only to pass the request and response to the inherited doAction0, which does
 * all the work.
 */
package com.mirevo.web.modules.webreport.client.action;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class TableDetailToGroupAction extends WRPTCAbstractAction {

    @Override
    public int doAction(ServletRequest req, ServletResponse res) {
        return doAction0(req, res);
    }
}

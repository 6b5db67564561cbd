/*
 * Converts a chart to a crosstab by passing the request to the shared doAction0 handling.
 */
package com.mirevo.web.modules.webreport.client.action;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class Chart2CrosstabAction extends WRPTCAbstractAction {
    @Override
    public int doAction(ServletRequest req, ServletResponse res) {
        return super.doAction0(req, res);
    }
}

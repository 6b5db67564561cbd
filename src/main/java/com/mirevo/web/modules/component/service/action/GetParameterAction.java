/*
 * Returns the report parameters of an LC's current report sheet, asking the LC engine's parameter
 * engine by sheet name and wrapping the collection as a JCollection result.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.beans.JCollection;
import com.mirevo.web.beans.ReportParameter;
import com.mirevo.web.modules.component.service.LCEngineImpl;

import java.util.Collection;

/**
 * 此Action负责返回当前报表页的报表参数。
 * 
 */

public class GetParameterAction extends AbstractAction {
    @Override
    protected ActionResult _doAction(ActionParameter Aparam) {
        String dashID = (String) Aparam.getParameter("jrd_dsbid");
        String lcID = (String) Aparam.getParameter("jrd_lcid");

        LCEngineImpl LE = getLCEngine(dashID, lcID);
        // An unknown LC yields an empty result rather than an error.
        if (LE == null) {
            return new ActionResultImpl();
        }
        // Only the current sheet's parameters are returned, so the result follows whichever sheet
        // the engine is on.
        String curSheet = LE.getCurrentReportSheet();
        Collection<ReportParameter> params = LE.getParameterEngine()
                .getReportParameters(curSheet);
		ResultObjectImpl resultObj = new ResultObjectImpl(new JCollection(params)); 
		return new ActionResultImpl(resultObj);
    }

}

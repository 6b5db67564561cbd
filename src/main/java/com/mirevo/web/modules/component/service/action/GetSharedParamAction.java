/*
 * Returns the dashboard's group parameters as a JSON array under the key params. If the LC set
 * engine has no shared parameters, TemplateKit builds default group parameters from the engine.
 * Otherwise every LC parameter is collected and combined with the shared definitions.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.beans.GroupParameter;
import com.mirevo.web.beans.ReportParameter;
import com.mirevo.web.modules.component.service.LCSetEngineImpl;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.util.json.JSONArray;

import java.util.List;

public class GetSharedParamAction extends AbstractAction {

    @Override
    protected ActionResult _doAction(ActionParameter Aparam) {
        String dashID = (String) Aparam.getParameter("jrd_dsbid");
        LCSetEngineImpl LSE = super.getLCSetEngine(dashID);
        List<GroupParameter> sharedParams = LSE.getSharedParameter();

        List<ReportParameter> ret = null;
        // A null list and an empty list are treated alike: both fall back to default group
        // parameters.
        if (sharedParams == null || sharedParams.size() == 0) {
            ret = TemplateKit.makeDefaultGroupParameters(LSE);
        } else {
            List<ReportParameter> allParams = TemplateKit
                    .getAllLCParameters(LSE);
            ret = TemplateKit.makeGroupParameters(allParams, sharedParams);
        }
        JSONArray arra = new JSONArray();
        // Parameters are serialised in the order TemplateKit returned them.
        for (ReportParameter p : ret)
            arra.put(p.toJSONObject());
        ActionResultImpl res = new ActionResultImpl();
        ResultObjectImpl resultObj = new ResultObjectImpl();
        resultObj.put("params",arra);
        res.setResultObject(resultObj);
        return res;
    }

}

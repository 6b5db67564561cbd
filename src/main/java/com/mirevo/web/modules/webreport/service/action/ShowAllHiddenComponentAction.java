/*
 * Gathers the property settings TemplateKit returns for the hidden components of the current sheet
 * and submits them in one engine call, operation 115, through doAction0.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.modules.component.service.util.TemplateKit;

import java.util.Hashtable;
import java.util.List;

import jet.reportLogic.objectInfo.MultiCompPropsParamInfo;
import jet.reportset.JetRptReport;

public class ShowAllHiddenComponentAction extends WRPTSAbstractAction {

    @Override
    public ActionResultImpl doAction(ActionParameter params) {
        Hashtable<String, Object> engineParams = new Hashtable<String, Object>();
        engineParams.put("rpt_name", E.getWebReport().getCurrentReportSheet());
		JetRptReport rpt = E.getWebReport().getJetRptSet().getCurReport();
		List<MultiCompPropsParamInfo> mParams = TemplateKit.getAllHiddenComponentProperties(rpt);
        // The list is passed as an array, and an empty list gives a zero-length array rather than
        // null.
        MultiCompPropsParamInfo[] mArras = mParams.toArray(new MultiCompPropsParamInfo[]{});
        engineParams.put("multiple_component_properties_info", mArras);
        engineParams.put("OP", 115);
        return super.doAction0(engineParams);
    }
}

/*
 * Gathers what a multi-value container component needs on the client: its data model and lists of
 * real and display values. _doAction fetches the container's data model from the LC engine for an
 * optional sub-report. It then walks the container's children in order. Parameter fields add their
 * parameter's available real and display values; text fields add their Text as the real value and
 * their renderer's display text; database fields are skipped. All four lists are created and
 * attached to the MVDataResult before the loop fills them.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.beans.AdapterInfoImpl;
import com.mirevo.web.beans.MVDataResult;
import com.mirevo.web.beans.ReportParameter;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.ParameterEngineImpl;
import com.mirevo.web.modules.component.service.util.ExpressionKit;

import java.util.ArrayList;
import java.util.List;

import jet.controls.JetObject;
import jet.dataservice.api.adapter.MVContainerDataModel;
import jet.report.JetRptDBField;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptParameterField;
import jet.report.JetRptTextField;
import jet.report.mode.renderer.JetRptTextRender;
import jet.reportset.JetRptReport;

public class GetMVDataAction extends AbstractAction {

    @Override
    protected ActionResult _doAction(ActionParameter Aparam) {
        ActionResultImpl res = new ActionResultImpl();
        String dashID = (String) Aparam.getParameter("jrd_dsbid");
        String lcID = (String) Aparam.getParameter("jrd_lcid");
        String comp = (String) Aparam.getParameter("jrd_comp");
        LCEngineImpl LE = getLCEngine(dashID, lcID);
        ParameterEngineImpl PE = (ParameterEngineImpl) LE.getParameterEngine();
        JetRptReport report = LE.getWebReport().getJetRptSet().getCurReport();
        JetRptMultiValueContainer mv = (JetRptMultiValueContainer) report
                .nameToObject(comp);

        MVDataResult resultObj = new MVDataResult();
        /**
         * 获得MV的数据。 需要根据自己的存在情况找到对应的子报表。
         */
        String subReport = (String) Aparam.getParameter("jrd_subrpt");
        // The data is requested through the adapter named MVContainerAdapter.
        AdapterInfoImpl info = new AdapterInfoImpl("MVContainerAdapter");

        // jrd_subrpt names the sub-report that contains the container, and it may be null.
        MVContainerDataModel data = LE.getMVContainerData(subReport, comp, info);
        resultObj.setData(data);

        List<JetObject> children = mv.getChildren();
        // A null children list is treated as empty, so the loop adds nothing and all four lists
        // stay empty.
        int size = (children == null ? 0 : children.size());
        List<String> textValues = new ArrayList<String>();
        List<String> textDispValues = new ArrayList<String>();
        resultObj.setTextDispValue(textDispValues);
        resultObj.setTextValue(textValues);

        List<String> paramValues = new ArrayList<String>();
        List<String> paramDispValues = new ArrayList<String>();
        resultObj.setParamDispValue(paramDispValues);
        resultObj.setParamValue(paramValues);

        JetObject obj = null;
        for (int i = 0; i < size; i++) {
            obj = children.get(i);
            // Only parameter fields and text fields fill the value lists; database fields are
            // passed over.
            if (obj instanceof JetRptDBField) {
                continue;
            }
            if (obj instanceof JetRptParameterField) {
                String paramName = ((JetRptParameterField) obj).param.get();
                ReportParameter param = PE.getParameter(paramName);
                List<String> disps = param.getAvailableDispValues();
                List<String> reals = param.getAvailableValues();
                // Display values and real values are appended in step, so the same index refers to
                // the same entry in both lists whenever the parameter returns lists of equal
                // length.
                paramDispValues.addAll(disps);
                paramValues.addAll(reals);
            } else if (obj instanceof JetRptTextField) {
                JetRptTextField field = (JetRptTextField) obj;
                String real = (String) ((JetRptTextField) obj).getPropertyByName(
                        "Text").getObject();
                JetRptTextRender render = (JetRptTextRender) ((JetRptTextField) obj)
                        .getCurrentUsedRenderer();
                String disp = (String) render
                        .getPropertyByName("DispTextInfo").getObject();
                // Blank or missing display text falls back to the real value; for example, Text
                // "East" with DispTextInfo "  " is shown as "East".
                if (disp == null || disp.trim().length() == 0)
                    disp = real;
                Boolean isAll = (Boolean) field.getPropertyByName(
                        "IsMVSpecial").getObject();
                // A field flagged IsMVSpecial stands for all values: its real value becomes
                // ExpressionKit.ALL, while its display text stays as set.
                if (isAll)
                    real = ExpressionKit.ALL;
                textValues.add(real);
                textDispValues.add(disp);
            }
        }

        res.setResultObject(resultObj);
        return res;
    }

}

/*
 * Changes the chart type of one dataset in a chart component. The definition in "jrd_objdef" is
 * parsed from JSON, from a string, or taken as a ChartTypeDef. The chart definition is copied and
 * one dataset's type is replaced in the copy. The copy is then passed to the inherited doAction0
 * with operation code 97.
 */
package com.mirevo.web.modules.component.service.action;

import chart.ChartDefinition;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ChartTypeDef;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONObject;

import java.util.Hashtable;
import java.util.List;

import jet.report.chart.JetRptChartPlatform;
import jet.reportset.JetRptReportSet;

public class ChangeChartTypeAction extends ReportAction {
    @SuppressWarnings("unchecked")
    @Override
    protected ActionResult _doAction(ActionParameter Aparam) {
        Object DEF = Aparam.getParameter("jrd_objdef");
        if (DEF == null) {
            // A missing definition returns error 0x80005 before any lookup.
            return new ActionResultImpl(new WRException(0x80005, "jrd_objdefis null."));
        }
        ChartTypeDef def = null;
        try {
            if (DEF instanceof JSONObject) {
                def = ChartTypeDef.parse((JSONObject) DEF);
            } else if (DEF instanceof String) {
                def = ChartTypeDef.parse((String) DEF);
            } else {
                def = (ChartTypeDef) DEF;
            }


        } catch (Exception e) {
            WRException we = new WRException(0x30002, e);
            Logger.logE(we);
            return new ActionResultImpl(we);
        }

        String compName = (String) Aparam.getParameter("jrd_comp");
        String dashID = (String) Aparam.getParameter("jrd_dsbid");
        String lcID = (String) Aparam.getParameter("jrd_lcid");
        LCEngineImpl LE = this.getLCEngine(dashID, lcID);

        JetRptReportSet rptSet = LE.getWebReport().getJetRptSet();
        // The named component is cast to a chart platform, so it must be a chart.
        JetRptChartPlatform platform = (JetRptChartPlatform) rptSet.nameToObject(compName);
        // The type change is made on a copy; the BV-data flag is set again from the original.
        ChartDefinition definition = platform.getChartDefinition().getCopyInstance();
        definition.setBVData(platform.getChartDefinition().isBVData());
        List<String> list = definition.getChartDatasetSequence();
        String oldType = null;
        // For combo charts the index picks the dataset to replace, so index 1 changes the second
        // entry in the sequence. For other charts the first entry is always replaced.
        if (def.isCombo()) {
            int typeidx = def.getIndex();
            oldType = list.get(typeidx);
        } else {
            oldType = list.get(0);
        }
        definition.changeType(oldType, def.getType(), def.isRelyAxisY2());

        Hashtable<String, Object> engineParams = new Hashtable<String, Object>();
        engineParams.put("rpt_name", LE.getCurrentReportSheet());
        engineParams.put("comp_name", compName);
        // The modified copy goes to the engine; the pre-expression and title flags are both sent
        // as "false".
        engineParams.put("chart_infomation", definition);
        engineParams.put("modify_pre_expression", "false");
        engineParams.put("modify_component_title", "false");
        engineParams.put("OP", 97);

        return super.doAction0(Aparam, engineParams);
    }
}

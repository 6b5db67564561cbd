/*
 * Returns the unconverted LinkDef of one named component in an LC's current report. It resolves
 * the dashboard's catalog directory, the LC engine and the component by name, then asks
 * TemplateKit for the link definition, per chart axis when jrd_axis is given. A WRException is
 * logged and returned as an error result instead of being thrown.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.LinkDef;
import com.mirevo.web.beans.ReportInfoImpl;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.vfs.VFile;

import jet.report.JetRptObject;
import jet.reportset.JetRptReport;

/**
 * Returns the link definition of a component in the current report.
 * 
 */

public class GetLinkDefAction extends AbstractAction {
    @Override
    public ActionResult _doAction(ActionParameter Aparam) {
        String chartAxis = (String) Aparam.getParameter("jrd_axis");
        String compName = (String) Aparam.getParameter("jrd_comp");
        String dashID = (String) Aparam.getParameter("jrd_dsbid");
        String lcID = (String) Aparam.getParameter("jrd_lcid");

        VFile dsbFile = getDshFile(dashID);
        VFile catDir = dsbFile.getFile("catalog");
        LCEngineImpl LE = getLCEngine(dashID, lcID);
        WebReport wrpt = LE.getWebReport();
        ReportInfoImpl srcRptInfo = wrpt.getReportInfo();
        JetRptReport report = wrpt.getJetRptSet().getCurReport();
        // The component is looked up by name in the report set's current report.
        JetRptObject compObj = (JetRptObject) report.nameToObject(compName);
        LinkDef linkDef = null;
        try {
            // Without jrd_axis the component's general link definition is read; with it, the value
            // is parsed as an int axis index.
            if (chartAxis == null)
                linkDef = TemplateKit.getLinkDef(srcRptInfo, compObj, catDir);
            else
                linkDef = TemplateKit.getLinkDef(srcRptInfo, compObj, catDir,
                Integer.parseInt(chartAxis));
        } catch (WRException we) {
            Logger.logE(we);
            return new ActionResultImpl(we);
        }

        // The LinkDef is returned as is, without the condition, parameter and pref mapping that
        // GetLinkConditionAction applies.
        return new ActionResultImpl(linkDef);
    }
}

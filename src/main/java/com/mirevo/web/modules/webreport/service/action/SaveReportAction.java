/*
 * Saves the current web report under the name and options in the jrd_saveas JSON, then marks the
 * report info as saved. Flags on the save definition's attached JSON object control whether filter
 * and sort state are kept before ResourceKit.saveAsReport writes the report for the report owner.
 * When the engine has an auditor task id, the saved report path and catalog path are recorded with
 * the server's task auditor.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ReportInfoImpl;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.beans.SaveAsDef;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.modules.webreport.service.AbstractEngine;
import com.mirevo.web.modules.webreport.service.StudioEngine;
import com.mirevo.web.modules.webreport.service.WizardEngine;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.Properties;

import jet.rptservice.structurengine.api.StructureJetEngine;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.api.profiling.TaskAuditor;

public class SaveReportAction extends WRPTSAbstractAction {

    @Override
    public ActionResultImpl doAction(ActionParameter params) {
        ActionResultImpl res = null;

        // 解析参数
        Properties props = params.getAllParameters();
        String saveDefStr = props.getProperty("jrd_saveas");
        SaveAsDef saveDef = null;

        try {
            saveDef = SaveAsDef.parse(saveDefStr);
        } catch (JSONException e) {
            WRException we = new WRException(196610, e);
            Logger.logE(we);
            return new ActionResultImpl(we);
        }
        WebReport wrpt = E.getWebReport();
        ReportInfoImpl rptinfo = wrpt.getReportInfo();

        String user = rptinfo.getOwner().getUserID();

        try {
            // The attached object is created when absent, so the flags below always have an object
            // to be read from or written to.
            JSONObject att = saveDef.getAttachedObject();
            if (att == null) {
                att = new JSONObject();
                saveDef.setAttachedObject(att);
            }
            // A WizardEngine always saves without filter and sort. Otherwise the studio engine
            // clears its undo/redo history and stores browse info, with both flags defaulting to
            // true when the client did not send them.
            if(env instanceof WizardEngine){
            	att.put("savefilter", Boolean.valueOf(false));
            	att.put("savesort", Boolean.valueOf(false));
            }else{
                StructureJetEngine jE	= ((StudioEngine) E).getJetEngine();
                jE.clearUndoRedoStack();
                jE.saveBrowseInfo(att.optBoolean("savefilter", true), att.optBoolean("savesort", true),
                        true);
            }

            ResourceKit.saveAsReport(user, saveDef, wrpt);

        } catch (WRException we) {
            Logger.logE(we);
            res = new ActionResultImpl(we);
            return res;
        }

        rptinfo.isNewReport();
        // These flags are reset only after a successful save, because an error has already
        // returned with the flags unchanged.
        rptinfo.setIsDirtyReport(false);
        rptinfo.setIsNewReport(false);

		AbstractEngine AE  = ((AbstractEngine)(E));
		// Auditing is skipped when no auditor task id is set. Otherwise the catalog and report
		// paths both come from the report info's resource definitions.
		if(AE.getAuditorTaskID() != null) {

			ResourceDef resourceDef = rptinfo.getCatalogResourceDef();
			String catalog = resourceDef.getPath();
			resourceDef = rptinfo.getReportsResourceDef();
			String report = resourceDef.getPath();

			HttpRptServer server = HttpUtil.getHttpRptServer();
			TaskAuditor auditor = server.getTaskAuditor();
			auditor.setTaskReport(AE.getAuditorTaskID(), report);
			auditor.setTaskCatalog(AE.getAuditorTaskID(), catalog);
		}

        // Success returns the updated report info rather than an empty result.
        res = new ActionResultImpl(rptinfo);

        return res;
    }
}

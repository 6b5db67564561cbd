/*
 * Runs an undo, redo or refresh on the structure engine, as chosen by the jrd_sim_op request
 * value, and converts the resulting set action result through the inherited extractActionResult. A
 * schedule failure is logged and returned as an error result rather than thrown.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.service.StudioEngine;
import com.mirevo.web.service.Logger;

import java.util.Properties;

import jet.rptservice.api.SRptSetActionResult;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.structurengine.api.StructureJetEngine;

public class BrowserSimpleAction extends WRPTSAbstractAction {

    @Override
    public ActionResultImpl doAction(ActionParameter param) {
        Properties props = param.getAllParameters();

        SRptSetActionResult setRes = null;
        // parseInt throws NumberFormatException if jrd_sim_op is absent or not an integer, and a
        // value outside 0 to 2 matches no case and leaves setRes null.
        int op = Integer.parseInt((String)props.get("jrd_sim_op"));

        StructureJetEngine jE = ((StudioEngine)E).getJetEngine();


        try {
        	// 0 = undo, 1 = redo, 2 = refresh
        	switch(op){
        	case 0:
        		setRes = jE.undo();break;
        	case 1:
        		setRes = jE.redo();break;
        	case 2:
        		setRes =jE.refresh();break;
        	}
        } catch (JRScheduleException e) {
            WRException we = new WRException(327682, e);
            Logger.logE(we);
            return new ActionResultImpl(we);
        }

        // A null result, whether from an unmatched op or from the engine call, gives an empty
        // ActionResultImpl instead of an extracted one.
        if (setRes == null) {
            if (Logger.T)
                Logger.logT("After StructureJetEngine.doAction::\n\tSReportActionResult is null.");
            return new ActionResultImpl();
        }

        return extractActionResult(setRes);
    }

}

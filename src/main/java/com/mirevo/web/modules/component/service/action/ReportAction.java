/*
 * Runs one structure-engine action for a single dashboard gadget and turns the engine's
 * per-report, per-component results into a result object for the client. doAction0 reads the
 * operation code from the engine parameter table and finds the gadget engine from the jrd_dsbid
 * and jrd_lcid request values. It adds the current report sheet name, calls the engine, and hands
 * any result to extractActionResult. That method maps each component result to a
 * ComponentActionResult, keeps the web report in step through ReportSynTool, and collects changed
 * dashboard data components. buildFCDepends then adds the filter controls that depend on those
 * components.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ComponentActionResult;
import com.mirevo.web.beans.ResultSet;
import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.modules.component.service.ComponentKey;
import com.mirevo.web.modules.component.service.FilterCtrlEngine;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.LCSetEngineImpl;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.ReportSynTool;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.modules.component.service.util.filter.FilterCtrlTool;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.reportset.JetRptReport;
import jet.rptservice.api.SComponentActionResult;
import jet.rptservice.api.SReportActionResult;
import jet.rptservice.api.SRptSetActionResult;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.structurengine.api.StructureJetEngine;

public class ReportAction extends AbstractAction {
    /**
     * Key under which callers put the engine operation code in the parameter table; doAction0
     * casts the stored value to Integer.
     */
    static final String OP="OP";
    protected String formattedField=null;
    protected String ctInst = null;
    
    /**
     * Callers must fill jetParams with OP and any operation arguments; every engine failure ends
     * as an error result rather than a thrown exception.
     */
    protected ActionResultImpl doAction0(ActionParameter Aparam,Hashtable<String,Object> jetParams){
    	Object ops=jetParams.get(OP);
        // A missing operation code is reported here, before the unboxing cast below could fail.
        if(ops==null){
        	WRException we=new WRException(524293,OP);
        	Logger.logE(we);
            return new ActionResultImpl(we);
        }
        int op=(Integer)ops;
        String dashID=(String)Aparam.getParameter("jrd_dsbid");
        String lcID=(String)Aparam.getParameter("jrd_lcid");
        LCEngineImpl LE = getLCEngine(dashID, lcID);
        StructureJetEngine jE = LE.getJetEngine();
        WebReport wrpt=LE.getWebReport();
        // Overwrites any rpt_name the caller set, so the engine always works on the gadget's
        // current sheet.
        jetParams.put("rpt_name", LE.getCurrentReportSheet());
        SRptSetActionResult setRes=null;
        try {
			setRes = jE.doAction(op, jetParams);
        } catch (JRScheduleException e) {
        	WRException we = new WRException(327682,e);
        	Logger.logE(we);
        	return new ActionResultImpl(we);
        } catch(final Throwable t){
        	WRException we = new WRException(16711681,t);
        	Logger.logE(we);
        	return new ActionResultImpl(we);
        }
        // A null engine result is treated as "nothing changed" and gives an empty, non-error
        // result.
        if (setRes == null) {
            if (Logger.T) {
                Logger.logT("After StructureJetEngine.doAction::\n\tSReportActionResult is null.");
            }
            return new ActionResultImpl();
        }
        return extractActionResult(setRes, wrpt, dashID, lcID);
    }
    
    /**
     * Builds the result keyed by lcID, whose value is a ResultSet with one ComponentActionResult
     * per engine component result. It also sets "gadgets", a list that starts with lcID, and
     * "fcs", which buildFCDepends adds.
     */
    protected ActionResultImpl extractActionResult(SRptSetActionResult setRes, WebReport wrpt, String dshID,
            String lcID) {
        String clsName = getClass().getSimpleName();
        StringBuffer msgbuf = new StringBuffer();
        msgbuf.append(clsName);
        msgbuf.append("::After StructureJetEngine.doAction::\n\tSReportActionResult = ");
        SReportActionResult[] rptRes = setRes.getReportResults();
        msgbuf.append(rptRes);
        ResultObjectImpl rst = new ResultObjectImpl();
        ResultSet compResultSet = new ResultSet();
        rst.put(lcID, compResultSet);
        List<String> gadgets = new ArrayList<String>();
        gadgets.add(lcID);
        rst.put("gadgets", gadgets);
        // Component names from the engine are resolved against this report to test whether they
        // are dashboard data components.
        JetRptReport report  = wrpt.getJetRptSet().getCurReport();
        List<String> changedDCs = new ArrayList<String>();
		for (int i = 0, len = rptRes.length; i < len; i++) {
            SComponentActionResult[] scomRes = rptRes[i].getComponentResults();
            msgbuf.append("\n\tSComponentActionResult = ").append(scomRes);
            for (SComponentActionResult compRes : scomRes) {
                int level = compRes.getLevel();
                int resop = compRes.getOperation();
                String compname = compRes.getComponentName();
                ComponentActionResult compRst = new ComponentActionResult();
                // The entry is added before its fields are set, so every engine component result
                // appears in the set even when no operation is assigned below.
                compResultSet.addResult(compRst);
                compRst.setLevel(getCompActionResultLevel(level));
                compRst.setName(compname);
                // Only engine levels 31 and 15 are checked as possible changed data components for
                // the filter-control step.
                if(level==31 || level==15){
                	JetRptObject obj = (JetRptObject)report.nameToObject(compname);
                	if(TemplateKit.isDashboardDC(obj)){
                		changedDCs.add(compname);
                	}
                }
				// Engine operation 1 becomes client op 1 with an insert sync, and engine operation
				// 2 becomes client op 3 with a remove sync. Any other operation is decided by
				// level: 0 gives op 0, 7 leaves the op unset, and any other level gives op 2 with
				// an edit sync.
				switch(resop){
					case 1:
						compRst.setOp(1);
		                compRst.setParent(compRes.getParentComponentName());
						ReportSynTool.synInsertReportObject(wrpt, compRes.getParentComponentName(), compname);
						// The parent's web object is read after the insert sync so the returned
						// parent already holds the new child.
						compRst.setParentT(wrpt.nameToWebRptObject(compRes.getParentComponentName()));
						break;
					case 2:
					{
						compRst.setOp(3);
		                compRst.setParent(compRes.getParentComponentName());
						// The web object is read before synRemoveReportObject changes the web
						// report, so its type and children come from the state before removal.
						WebRptObject wObj = wrpt.nameToWebRptObject(compname);
						String wObjType = wObj.getObjectType();
						// a removed parameter replace element is reported by its first child's name
						if(wObjType.endsWith("JetRptParaReplaceElement")){
							List<?> children = wObj.getChildren();
							if(children != null && children.size() > 0){
								compRst.setName(((WebRptObject)children.get(0)).getInstanceName());
							}
						}
						ReportSynTool.synRemoveReportObject(wrpt, 
							compRes.getParentComponentName(), compname);
						compRst.setParentT(wrpt.nameToWebRptObject(compRes.getParentComponentName()));
						break;
					}
					default:
					{
						switch(level){
							case 0:
							{
								compRst.setOp(0);
								break;
							}
							case 7:
								break;
							default:
							{
								compRst.setOp(2);
								ReportSynTool.synEditReportObject(wrpt, compname);
								// The edited object's web form is read after the edit sync so the
								// client receives the updated state.
								compRst.setSelfT(wrpt.nameToWebRptObject(compname));
							}
						}
					}
				}
				msgbuf.append("\n\t\tchangeComponent = ").append(compname).append(" : op = ").append(resop)
						.append("[").append(ComponentActionResult.ACTIONNAMES[compRst.getOp()]).append("]")
						.append(" : level = ").append(level)
						.append(": parent = ").append(compRes.getParentComponentName());
            }
        }
		if(Logger.T){
			Logger.logT("After StructureJetEngine.doAction::\n\t" + msgbuf.toString());
		}
		// gadgets is the same list already stored in rst, so gadgets that buildFCDepends appends
		// show up in the returned result.
		buildFCDepends(rst, dshID, lcID, changedDCs, gadgets);
		Logger.logT("After LCEngine.doAction:: " + rst.toJSONObject().toString());
        return new ActionResultImpl(rst);
    }

    /**
     * Maps engine levels to client levels: 1 gives 3, 3 gives 2, and 15, 31 or 63 give 0. Any
     * other level, for example 7, gives -1.
     */
    private int getCompActionResultLevel(int englevel){
		switch(englevel){
			case 1:
				return 3;
			case 3:
				return 2;
			case 15:
			case 31:
			case 63:
				return 0;
		}
		return -1;
    }

    /**
     * Walks up the parent chain from the named object and returns the first JetRptDataContainer it
     * meets, or the object itself if it is one.
     */
    protected JetRptObject getContainerComponent(String compName, WebReport wrpt){
    	JetRptObject target = getJetObject(compName, wrpt);
    	while(!(target instanceof JetRptDataContainer)){
    		target = (JetRptObject)target.getParent();
    	}
		return target;
    }
    
    protected JetRptObject getJetObject(String compName, WebReport wrpt){
    	JetRptObject parentObj = wrpt.getJetRptSet().getCurReport();
		return (JetRptObject)parentObj.nameToObject(compName);
    }

    /**
     * Groups the changed data components by the filter controls that control them and emits one
     * dependency JSON object per filter control into "fcs". For example, if data components A and
     * B in curLC are both controlled by control f of gadget g2, then fc2Dc holds f mapped to
     * [curLC/A, curLC/B]. In that case one JSON entry is made, g2 is added to gadgets, and g2 gets
     * an op 4, level 0 entry named after f's instance.
     */
    protected void buildFCDepends(ResultObjectImpl rst, String curDsh, String curLC, List<String> changedDCs, List<String> gadgets) {
		LCSetEngineImpl LSE = getLCSetEngine(curDsh);
		FilterCtrlEngine FCE = LSE.getFilterCtrlEngine();
		Map<ComponentKey, List<ComponentKey>> fc2Dc = new HashMap<ComponentKey, List<ComponentKey>>();
		ComponentKey dcKey;
		for(String dc : changedDCs){
			dcKey = new ComponentKey(curLC, dc);
			List<ComponentKey> controlledFCs = FCE.getFCsByControlledDC(curLC, dc);
			if(controlledFCs != null)
			for(ComponentKey fcKey : controlledFCs){
				List<ComponentKey> dcs = fc2Dc.get(fcKey);
				if(dcs == null){
					dcs = new ArrayList<ComponentKey>();
					fc2Dc.put(fcKey, dcs);
				}
				// Keeps each data-component key once per filter control, even if the engine
				// reported the same component more than once.
				if(!dcs.contains(dcKey)){
					dcs.add(dcKey);
				}
			}
		}
		JSONArray fcArra = new JSONArray();
		for(ComponentKey fcKey : fc2Dc.keySet()){
			List<ComponentKey> dcKeys = fc2Dc.get(fcKey);
			JSONObject jo = FilterCtrlTool.getFCDepends(fcKey, dcKeys);
			fcArra.put(jo);
			String lcID = fcKey.getLcid();
			if(!gadgets.contains(lcID)){
				gadgets.add(fcKey.getLcid());
			}
			// Controls in the current gadget (compared case-insensitively) get no extra entry;
			// controls in other gadgets get an op 4 entry in that gadget's ResultSet.
			if(!lcID.equalsIgnoreCase(curLC)){
				ResultSet comRst = (ResultSet)rst.get(lcID);
				if(comRst == null) {
					comRst = new ResultSet();
				}
				ComponentActionResult result = new ComponentActionResult();
				comRst.addResult(result);
				result.setLevel(0);
				result.setName(fcKey.getInst());
				result.setOp(4);
				// store it back in case a new ResultSet was created
				rst.put(lcID, comRst);
			}
		}
		// "fcs" is always set, as an empty array when no changed data component has a controlling
		// filter control.
		rst.put("fcs", fcArra);
	}

}

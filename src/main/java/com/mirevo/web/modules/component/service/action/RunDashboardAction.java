/*
 * Opens a dashboard for the current session and returns its id and filter-control dependencies. If
 * the dashboard's virtual file already holds a set engine under "lcse", that engine is reused and
 * only the result is built. Otherwise the dashboard is parsed, and a new set engine and
 * filter-control engine are created and stored on the file. Then one LCEngineImpl per permitted
 * resource gadget is created, registered with the set engine and stored on an in-memory gadget
 * file. Later gadget actions find those engines by dashboard and gadget id.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.ReportInfoImpl;
import com.mirevo.web.modules.component.service.FilterCtrlEngine;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.LCSetEngineImpl;
import com.mirevo.web.modules.component.service.ParameterEngine;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.modules.component.service.util.filter.FilterCtrl;
import com.mirevo.web.modules.component.service.util.filter.FilterCtrlTool;
import com.mirevo.web.modules.dashboard.Dashboard;
import com.mirevo.web.modules.dashboard.Gadget;
import com.mirevo.web.modules.resource.service.util.CatalogKeyImpl;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.Tools;
import com.mirevo.web.vfs.MemvDir;
import com.mirevo.web.vfs.VFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.api.profiling.TaskAuditor;

public class RunDashboardAction extends AbstractAction{

	@Override
	protected ActionResult _doAction(ActionParameter Aparam){
		ActionResultImpl res=null;
		Dashboard D = null;
		VFile dsbDir = proc.getFile("dashboard");
		String dashID=(String)Aparam.getParameter("jrd_dsbid");
		VFile dsbFile = dsbDir.getFile(dashID);
		// A set engine stored by an earlier run of this action means the dashboard is already
		// open, so nothing is rebuilt.
		LCSetEngineImpl LSE = (LCSetEngineImpl)dsbFile.getAttribute("lcse");
		FilterCtrlEngine FCE = null;
		if(LSE != null){
			ResultObjectImpl result=new ResultObjectImpl();
			result.put("dsbid", dashID);
			FCE = LSE.getFilterCtrlEngine();
			// "fcs" is added only when the dashboard has at least one filter control.
			if(FCE.getAllFilterCtrs() != null && FCE.getAllFilterCtrs().size() > 0){
				result.put("fcs", FilterCtrlTool.getFCDepends(FCE));
			}
			Logger.logT("[Refresh] After running dashboard action, the result is "+result.toJSONObject().toString());
			res = new ActionResultImpl(result);
			return res;
		}
		VFile gadgetDir = new MemvDir(dsbFile, "gadget");
		VFile catalogDir = new MemvDir(dsbFile, "catalog");
		D = (Dashboard) dsbFile.getAttribute("dsbObject");
		List<FilterCtrl> fcs = new ArrayList<FilterCtrl>();
		Map<String, WebReport> wrptMap = new HashMap<String, WebReport>();
		List<String> noPermission = new ArrayList<String>();
		// parseDashboard fills wrptMap with web reports by gadget id, fcs with the filter
		// controls, and noPermission with gadget ids the user may not see.
		FilterCtrlTool.parseDashboard(D, E.getUserInfo(), catalogDir, wrptMap, fcs, noPermission);
		LSE = createLCSetEngine(D);
		LSE.setSessionId(Tools.getUniqueID().toString());
		LSE.setSetId(dashID);
		LSE.setUserInfo(E.getUserInfo());
		LSE.setSharedParameter(D.getShared());
		// The set engine is stored on the file before the gadget engines are built, so the next
		// run takes the reuse branch above.
		dsbFile.setAttribute("lcse", LSE);
		LSE.setSharedParameter(TemplateKit.array2ListGroupParams(D.getShared()));
		FCE = LSE.getFilterCtrlEngine();
		// The filter-control engine is initialised before any gadget engine is created.
		FCE.init(fcs,D);
		List<Gadget> gadgets = D.getAllGadgets();
		Gadget gadget;
		VFile gadgetFile;
		LCEngineImpl LCE;
		WebReport wrpt = null;
		int size = gadgets.size();
		for(int i = 0; i < size; i ++){
			gadget = gadgets.get(i);
			String lcid = gadget.getId();
			gadgetFile = new MemvDir(gadgetDir, lcid);
			gadgetFile.setAttribute("gadgetObject",gadget);
			// Only resource gadgets get an engine; other gadgets only get the gadgetObject
			// attribute.
			if(gadget.isResGadget()){
				// A gadget the user may not see is marked with its own id under noPermission and
				// gets no engine.
				if(noPermission.size() > 0 && noPermission.contains(lcid)){
					//put lcid into file attribute
					gadgetFile.setAttribute("noPermission",lcid);
				} else {
					wrpt = wrptMap.get(lcid);
					// A resource gadget with no web report is logged and skipped, and the loop
					// continues with the rest.
					if(wrpt == null){
						Logger.logE(new WRException(16711681,"Invalid LC, its id is " +lcid));
					} else {
						CatalogKeyImpl catKey = (CatalogKeyImpl)wrpt.getCatalogID();
						VFile catlogFile = dsbFile.getFile("catalog/"+catKey.getID().toString());
						String cvf = catlogFile.getPath();
						wrpt.setCatVF(cvf);
						LCE = createLCEngine(gadget, wrpt, LSE);
						LSE.putLCEngine(lcid, LCE);
						gadgetFile.setAttribute("lce", LCE);
						// Catalog paths are added to the task auditor only when the dashboard file
						// carries an auditorTaskID attribute.
						String auditorTaskID = (String)dsbFile.getAttribute("auditorTaskID");
						if(auditorTaskID != null){
							HttpRptServer server = HttpUtil.getHttpRptServer();
							TaskAuditor auditor = server.getTaskAuditor();
							String catalog = catKey.getPath();
							auditor.addTaskCatalog(auditorTaskID, catalog);
						}
					} 
				}
			}
		}
		ResultObjectImpl result=new ResultObjectImpl();
		result.put("dsbid", dashID);
		if(FCE.getAllFilterCtrs() != null && FCE.getAllFilterCtrs().size() > 0){
			result.put("fcs", FilterCtrlTool.getFCDepends(FCE));
		}
		Logger.logT("[New] After running dashboard action, the result is "+result.toJSONObject().toString());
		res = new ActionResultImpl(result);
		return res;
	}
	
	private LCSetEngineImpl createLCSetEngine(Dashboard D) {
		return new LCSetEngineImpl(ctx);
	}

	/**
	 * Builds one gadget engine in a set order. It opens all sheets, builds the engine environment
	 * and then the parameter engine. It applies the gadget's parameters and optional style, then
	 * builds the configuration and jet engines. Finally it applies the configuration and syncs the
	 * web report set.
	 */
	private LCEngineImpl createLCEngine(Gadget gadget, WebReport wrpt, LCSetEngineImpl LSE){
		String lcid = gadget.getId();

		LCEngineImpl LE = new LCEngineImpl(LSE, lcid, wrpt, ctx);
		ReportInfoImpl rptInfo = wrpt.getReportInfo();
		String[] sheets = rptInfo.getAllSheetsName();
		wrpt.setOpenSheets(sheets);
		KVMapDef props = gadget.getConfig();
		LE.buildEngineEnv(ctx, rptInfo, props);
		LE.initParameterEngine();
		ParameterEngine PE = LE.getParameterEngine();
		if(PE.hasParameters()){
			try {
				// A parameter setup failure is only logged, so the gadget engine is still built
				// and returned.
				PE.initParameters(props);
			} catch (WRException we) {
				Logger.logE(we);
			}
		}

		String style = (String)props.get("style");
		// A "style" entry in the gadget configuration is applied to the current report before the
		// jet engine is created.
		if(style != null){
			ObjectLogicFactory.getViewLogic().applyDynamicStyle(wrpt.getJetRptSet().getCurReport(), style, false);
		}
		KVMapDef kvDef=gadget.getConfig();
		LE.initConfigurationEngine(kvDef);
		LE.initJetEngine();
		ConfigAction.applyConfiguration(E, LE, kvDef);
		wrpt.syncWebRptSet();
		return LE;
	}
	

}

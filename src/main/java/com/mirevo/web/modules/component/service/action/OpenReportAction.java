/*
 * Opens a dashboard gadget and returns what the client needs to show it. On the first open it
 * reads the gadget definition, adds it to the dashboard and creates an in-memory gadget directory.
 * For a repository gadget it then builds a WebReport and LC engine; for a filter-control
 * definition it only works out which other gadgets the control reaches. Later opens reuse the
 * engine stored on that directory. addlibraryLC and addRuntimeFC both parse the dashboard's filter
 * controls, collect effects through addFC, drop the current LC, and re-apply the changed data
 * containers on every other affected engine.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.FilterControlDef;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.LCDef;
import com.mirevo.web.beans.ReportInfoImpl;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.modules.component.service.ComponentKey;
import com.mirevo.web.modules.component.service.FilterCtrlEngine;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.LCSetEngineImpl;
import com.mirevo.web.modules.component.service.ParameterEngine;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.DataKit;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.modules.component.service.util.filter.FilterCtrl;
import com.mirevo.web.modules.component.service.util.filter.FilterCtrlTool;
import com.mirevo.web.modules.dashboard.Dashboard;
import com.mirevo.web.modules.dashboard.Gadget;
import com.mirevo.web.modules.resource.service.util.CatalogKeyImpl;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.vfs.MemvDir;
import com.mirevo.web.vfs.VFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jet.report.JetRptFilterControl;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.rptservice.api.RptSetDirectInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.exception.JRTemplateParseException;
import jet.rptservice.impl.ExternalBLNodeInfo;
import jet.rptservice.impl.ReportSetParameterEnvInfo;
import jet.rptservice.pub.ReportDirectInfo;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.api.profiling.TaskAuditor;

public class OpenReportAction extends AbstractAction
{
	public ActionResult _doAction(ActionParameter Aparam)
	{
		// Set only in the shared tail below; the early returns build their own results.
		ActionResultImpl res = null;

		String dashID = (String)Aparam.getParameter("jrd_dsbid");
		String lcID = (String)Aparam.getParameter("jrd_lcid");

		VFile dsbFile = getDshFile(dashID);
		LCSetEngineImpl LSE = getLCSetEngine(dashID);
		// When this attribute is present, the catalog of a newly opened repository gadget is
		// registered with the server's task auditor under this task ID.
		String auditorTaskID = (String)dsbFile.getAttribute("auditorTaskID");

		// A null gadget file means this LC has not been opened in this dashboard yet. The branch
		// below creates the file, so later calls take the else branch and reuse its "gadgetObject"
		// and "lce" attributes.
		VFile gadgetFile = getGadgetFile(dashID, lcID);

		LCEngineImpl LE = null;

		// for runtime filter control update
		ResultObjectImpl resultObj = null;

		if (gadgetFile == null)
		{
			Dashboard D = (Dashboard)dsbFile.getAttribute("dsbObject");
			Object gObj = Aparam.getParameter("jrd_gadget");
			Gadget gadget = null;
			try
			{
				// The gadget parameter may be a JSONObject, JSON text or a ready Gadget; any other
				// type fails the cast. A parse failure is logged and returned as an error result
				// instead of being thrown.
				if (gObj instanceof JSONObject)
				{
					gadget = Gadget.parse((JSONObject) gObj);
				}
				else if (gObj instanceof String)
				{
					gadget = Gadget.parse(new JSONObject((String)gObj));
				}
				else
				{
					gadget = (Gadget) gObj;
				}
			}
			catch (JSONException e1)
			{
				WRException we = new WRException(196610, e1);
				Logger.logE(we);
				return new ActionResultImpl(we);
			}
			String panel = (String) Aparam.getParameter("jrd_comp");
			// The gadget is added to D before either filter-control helper below parses D.
			D.addGadget(panel, gadget);

			VFile gadgetDir = dsbFile.getFile("gadget");
			// The "gadget" and "catalog" subdirectories are created on first need, so any number
			// of gadgets in one dashboard share them.
			if (gadgetDir == null)
			{
				gadgetDir = new MemvDir(dsbFile, "gadget");
			}
			gadgetFile = new MemvDir(gadgetDir, lcID);
			gadgetFile.setAttribute("gadgetObject", gadget);

			UserInfo user = E.getUserInfo();
			VFile catDir = dsbFile.getFile("catalog");
			if (catDir == null)
			{
				catDir = new MemvDir(dsbFile, "catalog");   
			}

			// This map belongs to LSE. Putting the new WebReport into it before addlibraryLC means
			// parseDashboard receives a map that already holds this LC.
			Map<String, WebReport> wrptMap = LSE.getWrptMap();
			// repository gadget
			if(gadget.isResGadget())
			{
				// get LCDef
				ResourceDef lcRes = gadget.getLCRes();
				KVMapDef actions = gadget.getActionState();
				try
				{
					WebReport wrpt = ResourceKit.createWebReportFromLC(user, lcRes, catDir, actions);
					wrptMap.put(lcID, wrpt);

					// Add library LC required
					resultObj = addlibraryLC(LSE, wrpt, wrptMap, D, user, lcID, catDir);

					// TODO move up to getLCEngine func
					CatalogKeyImpl catKey = (CatalogKeyImpl)wrpt.getCatalogID();
					// The catalog file is found under the dashboard's catalog directory by the
					// key's ID. Any non-WRException thrown in this block, including from this
					// lookup, is wrapped by the generic catch below.
					String cvf = dsbFile.getFile("catalog/" + catKey.getID().toString()).getPath();
					wrpt.setCatVF(cvf);

					LE = createLCEngine(wrpt, lcID, LSE, gadget);
					// The engine is registered in two places: in LSE under lcID and on the gadget
					// file as "lce", which is where reopens read it.
					LSE.putLCEngine(lcID, LE);

					gadgetFile.setAttribute("lce", LE);

					if (auditorTaskID != null)    
					{    
						HttpRptServer server = HttpUtil.getHttpRptServer();    
						TaskAuditor auditor = server.getTaskAuditor();    
						String catalog = catKey.getPath();    
						auditor.addTaskCatalog(auditorTaskID, catalog);    
					}    
				}
				catch(WRException e)
				{
					// This one error code marks the gadget instead of failing. The "noPermission"
					// attribute then makes this call, and every later open of the same gadget,
					// return an error result from the tail below. Any other WRException is
					// rethrown.
					if(e.getErrorCode() == -2147221489)
					{   
						gadgetFile.setAttribute("noPermission", lcID);
					}
					else
					{
						throw e;
					}
				}
				catch(Exception e)
				{
					throw new WRException(16711681, e);
				}
			}
			// runtime filter control 
			else if(gadget.isDefGadget())
			{
				// A definition gadget gets no engine and returns here, without "wrpt". Only a
				// filter-control definition computes effects on other gadgets; other definitions
				// return an empty result.
				LCDef lcDef = gadget.getLCDef();
				if (lcDef instanceof FilterControlDef)
				{     
					resultObj = addRuntimeFC(LSE, wrptMap, D, user, lcID, catDir);  
				}
				else  
				{    
					resultObj = new ResultObjectImpl();  
				}
				return new ActionResultImpl(resultObj);
			}                        
		}
		else
		{
			Gadget gadget = (Gadget)gadgetFile.getAttribute("gadgetObject");
			// A reopened definition gadget has no engine, so an empty result is returned.
			if (gadget.isDefGadget()) 
				return new ActionResultImpl();

			LE = (LCEngineImpl)gadgetFile.getAttribute("lce");
		}

		// Reached by a newly opened repository gadget and by any reopened gadget that is not a
		// definition gadget.
		Object noPermission = gadgetFile.getAttribute("noPermission");
		if(noPermission!=null)
		{
			res = new ActionResultImpl(new WRException(262159));
		}
		else
		{
			// LE is null here when a new gadget is neither a repository nor a definition gadget,
			// or when a reopened gadget has no "lce" attribute.
			if(LE==null)     
			{    
				throw new WRException(16711681,"Invalid LC, its id is " + lcID);   
			}

			WebReport wrpt = LE.getWebReport();

			// resultObj may already hold the filter-control effects from addlibraryLC; "wrpt" is
			// added alongside them.
			if (resultObj == null) resultObj = new ResultObjectImpl();
			resultObj.put("wrpt", wrpt.getWebRptSet());
			res = new ActionResultImpl(resultObj);
		}
		return res;
	}

	private LCEngineImpl createLCEngine(WebReport wrpt, String lcid, LCSetEngineImpl LSE, Gadget gadget)
	{
		// Builds and prepares one gadget's engine in a fixed order: it opens all sheets, builds
		// the environment, sets parameters, applies the style, initialises the configuration and
		// Jet engines, applies the configuration, and finally syncs the web report set from the
		// current report set.
		KVMapDef kvDef = gadget.getConfig();

		LCEngineImpl LE = new LCEngineImpl(LSE, lcid, wrpt, ctx);
		ReportInfoImpl rptInfo = wrpt.getReportInfo();
		String[] sheets = rptInfo.getAllSheetsName();

		// Every sheet name from the report info is marked open, not only the current sheet.
		wrpt.setOpenSheets(sheets);

		//init JetExtendEnv
		LE.buildEngineEnv(ctx, rptInfo, gadget.getConfig());

		//init ParameterEngine
		LE.initParameterEngine();

		ParameterEngine PE = LE.getParameterEngine();

		// Parameter setup failures are only logged, so the gadget still opens and the later steps
		// still run.
		if(PE.hasParameters())
		{
			try
			{
				PE.initParameters(gadget.getConfig());
			}
			catch(WRException we)
			{
				Logger.logE(we);
			}
		}

		//apply dynamic style to the current Report
		String style = (String)kvDef.get("style");
		// The dynamic style is applied only when the gadget config has a "style" entry, and only
		// to the current report of the set.
		if(style!=null)
			(ObjectLogicFactory.getViewLogic()).applyDynamicStyle(wrpt.getJetRptSet().getCurReport(),style,false);

		//init ConfigEngine
		LE.initConfigurationEngine(kvDef);

		LE.initJetEngine();
		// Runs after initJetEngine so the configuration is applied to a started engine.
		ConfigAction.applyConfiguration(E, LE, kvDef);

		//get current rptset as webrptset while opening a rpt
		wrpt.syncWebRptSet();

		return LE;
	}

	// Add a library LC
	private ResultObjectImpl addlibraryLC(LCSetEngineImpl LSE, WebReport curWrpt, Map<String, WebReport> wrptMap, Dashboard D, UserInfo user, String lcID, VFile catDir)
	{ 
		// Collects how the new library LC relates to other gadgets through filter controls: which
		// gadgets change, which data containers change in each, and which controls each depends
		// on. All three collections are deduplicated.
		ResultObjectImpl result = null;
		List<String> gadgets = new ArrayList<String>(); // containing LCIDs
		Map<String, List<String>> changedDCs = new HashMap<String, List<String>>();
		Map<String, List<String>> dependFCs = new HashMap<String, List<String>>();

		FilterCtrlEngine FCE = LSE.getFilterCtrlEngine();
		// Rebuilds FCE's filter controls from the dashboard and the WebReport map before any
		// lookups by lcID.
		FilterCtrlTool.parseDashboard(FCE, D, wrptMap, catDir, user);

		// Only for a library LC that affects gadgets by filter control 
		String curSheet = curWrpt.getCurrentReportSheet();  
		ReportDirectInfo rptDirectInfo;    
		try {   
			// A template parse error for the current sheet is wrapped and thrown, which aborts the
			// open.
			rptDirectInfo = curWrpt.getRptSetDirectInfo().getReportDirectInfo(curSheet);     
		}   
		catch (JRTemplateParseException e) {    
			throw new WRException(16711681, e);     
		}   
		List<JetRptFilterControl> jfcs = rptDirectInfo.getAllFilterControl();    

		int jSize = jfcs.size();   
		if (jSize > 0) {    
			// Each control on the current sheet is collected into fresh maps through addFC and
			// then merged. For example, if two controls both apply to data container dc1 of gadget
			// g2, changedDCs still ends up with g2 mapped to [dc1] once.
			for (int i = 0; i < jSize; i++) {    
				JetRptFilterControl jfc = jfcs.get(i);  
				String fInst = jfc.getInstName();    
				FilterCtrl fc = FCE.getFilterCtrl(lcID, fInst);             // get current filter control      
				List<String> sGadgets = new ArrayList<String>();            // containing LCIDs 
				Map<String, List<String>> schangedDCs = new HashMap<String, List<String>>();   // containing DC Instance
				Map<String, List<String>> sdependFCs = new HashMap<String, List<String>>(); 
				addFC(LSE, fc, sGadgets, schangedDCs, sdependFCs); 

				// merge gadgets
				for(String gadget : sGadgets)
				{
					if (!gadgets.contains(gadget))
						gadgets.add(gadget);
				}

				// merge changedDCs
				for(String gadget: schangedDCs.keySet()) 
				{ 
					List<String> sdcs = schangedDCs.get(gadget);
					List<String> dcs = changedDCs.get(gadget); 
					if (dcs == null) 
					{  
						dcs = new ArrayList<String>();  
						changedDCs.put(gadget, dcs);
					}  
					for (String dc : sdcs)  
						if (!dcs.contains(dc)) 
							dcs.add(dc); 
				}

				// merge dependFCs
				for(String gadget: sdependFCs.keySet())
				{
					List<String> sfcs = sdependFCs.get(gadget);
					List<String> fcs = dependFCs.get(gadget);
					if (fcs == null)
					{
						fcs = new ArrayList<String>();
						dependFCs.put(gadget, fcs);
					}
					for (String name : sfcs)
						if (!fcs.contains(name))
							fcs.add(name); 
				}              
			}   
		}   

		// Find the gadgets that applied the dataContainers allocated in current library LC        
		if (FCE.hasFilterCtrl())
		{
			// Second pass, in the other direction: controls in any gadget that filter this LC's
			// data containers. Their gadget and instance go into gadgets and dependFCs, but not
			// into changedDCs.
			RptSetDirectInfo rptSetDirectInfo = curWrpt.getRptSetDirectInfo();    
			Collection<String> dcNames = DataKit.getAllDataContainerNames(rptSetDirectInfo, curSheet);   
			if (dcNames != null)
			{
				for (String dcName : dcNames)
				{
					List<ComponentKey> fcKeys = FCE.getFCsByControlledDC(lcID, dcName); 
					for (ComponentKey fcKey : fcKeys)
					{
						String gadget = fcKey.getLcid();
						String fcInst = fcKey.getInst();

						if (!gadgets.contains(gadget)) gadgets.add(gadget);
						List<String> fcs = dependFCs.get(gadget);
						if (fcs == null) 
						{
							fcs = new ArrayList<String>();
							dependFCs.put(gadget, fcs);
						}
						if (!fcs.contains(fcInst)) fcs.add(fcInst);       
					} 
				}        
			}        
		}

		// The LC being opened is dropped from changedDCs and gadgets, but its own entry in
		// dependFCs is kept.
		changedDCs.remove(lcID);
		gadgets.remove(lcID);   

		// maybe some id !exist 
		for(String gadgetID : changedDCs.keySet())    
		{    
			// Each other gadget with changed data containers gets them re-applied to its current
			// sheet. Its parameter engine is refreshed with external BL nodes only when FCE holds
			// any filter control.
			List<String> dcNames = changedDCs.get(gadgetID);    
			LCEngineImpl LE = LSE.getLCEngine(gadgetID);    
			try {   
				LE.getJetEngine().changeExternalEnv(LE.getCurrentReportSheet(), FilterCtrlTool.list2StrArra(dcNames), true); 
				if (FCE.hasFilterCtrl()) {    
					ReportSetParameterEnvInfo paramEnvInfo = new ReportSetParameterEnvInfo(); 
					List<ExternalBLNodeInfo> extNodes = TemplateKit.getExternalBLNodeInfos(LSE, LE);    
					paramEnvInfo.setBLNodes(extNodes);    
					LE.getParameterEngine().updateEngine(paramEnvInfo);    
				}   
			}   
			catch (JRScheduleException e)   
			{    
				// A scheduling failure in any gadget aborts the whole open.
				throw new WRException(327682, e);     
			}    
		}  
		result = FilterCtrlTool.getResultObject(FCE, gadgets, changedDCs, dependFCs);   
		return result;    
	}

	// Add a runtime FC
	private ResultObjectImpl addRuntimeFC(LCSetEngineImpl LSE, Map<String, WebReport> wrptMap, Dashboard D, UserInfo user, String lcID, VFile catDir)
	{    
		// Same pattern as addlibraryLC, but for one control, found under this lcID with the fixed
		// instance name "RFC". There is no second pass over data containers.
		FilterCtrlEngine FCE = LSE.getFilterCtrlEngine();    
		FilterCtrlTool.parseDashboard(FCE, D, wrptMap, catDir, user);
		FilterCtrl curFC = FCE.getFilterCtrl(lcID, "RFC");  

		List<String> gadgets = new ArrayList<String>();  
		Map<String, List<String>> changedDCs = new HashMap<String, List<String>>();  
		Map<String, List<String>> dependFCs = new HashMap<String, List<String>>();  
		// The current LC is removed only after addFC, so the control's own entry stays in
		// dependFCs.
		addFC(LSE, curFC, gadgets, changedDCs, dependFCs); 
		gadgets.remove(lcID);   
		changedDCs.remove(lcID);    

		// Unlike addlibraryLC, the result object here is built before the other engines are
		// updated.
		ResultObjectImpl result = FilterCtrlTool.getResultObject(FCE, gadgets, changedDCs, dependFCs); 
		for(String gadgetID : changedDCs.keySet())
		{
			List<String> dcs = changedDCs.get(gadgetID);
			LCEngineImpl LE = LSE.getLCEngine(gadgetID);
			try
			{                
				LE.getJetEngine().changeExternalEnv(LE.getCurrentReportSheet(), FilterCtrlTool.list2StrArra(dcs), true);    
				if (FCE.hasFilterCtrl())
				{    
					ReportSetParameterEnvInfo paramEnvInfo = new ReportSetParameterEnvInfo();  
					List<ExternalBLNodeInfo> extNodes = TemplateKit.getExternalBLNodeInfos(LSE, LE);   
					paramEnvInfo.setBLNodes(extNodes); 
					LE.getParameterEngine().updateEngine(paramEnvInfo);   
				}  
			}  
			catch(JRScheduleException e)
			{
				throw new WRException(327682, e);
			}
		}
		return result;
	}  

	// input will contain the gadgets, changedDCs and dependFCs that just involve in current result.    
	// base on all filter controls
	private void addFC(LCSetEngineImpl LSE, FilterCtrl curFC, List<String> gadgets, Map<String, List<String>> changedDCs, Map<String, List<String>> dependFCs)
	{
		// Appends to the caller's collections. For a control g1/fc1 that applies to g2/dcA and
		// g3/dcB and cascades to g4/fc2, it yields gadgets [g2, g3, g4], changedDCs {g2: [dcA],
		// g3: [dcB]} and dependFCs {g1: [fc1], g4: [fc2]}. The control's own gadget is added to
		// gadgets only if it also appears among the applied containers.
		FilterCtrlEngine FCE = LSE.getFilterCtrlEngine();
		ComponentKey curFCKey = curFC.getKey();

		List<ComponentKey> dcKeys = curFC.getAppliedDcs();  			
		for (ComponentKey dcKey : dcKeys)
		{
			String gadgetID = dcKey.getLcid();
			if (!gadgets.contains(gadgetID))
			{
				gadgets.add(gadgetID);
			}
			List<String> dcs = changedDCs.get(gadgetID);  
			if (dcs == null)
			{
				dcs = new ArrayList<String>();
				changedDCs.put(gadgetID, dcs);
			}
			if (!dcs.contains(dcKey.getInst())) 
				dcs.add(dcKey.getInst());
		}    

		List<String> curFCs = dependFCs.get(curFCKey.getLcid());
		if (curFCs == null)
		{
			curFCs = new ArrayList<String>();
			dependFCs.put(curFCKey.getLcid(), curFCs);
		}
		// This add has no contains check. Both callers pass fresh maps on each call, and the
		// cascade loop below does check, so the instance is recorded once per call.
		curFCs.add(curFCKey.getInst());

		// collect the filter controls cascading from the current one
		List<ComponentKey> fcKeys = FCE.getCascadingFCs(curFCKey.getLcid(), curFCKey.getInst()); 
		// Cascading controls add their gadget to gadgets and their instance to dependFCs, but add
		// nothing to changedDCs.
		for (ComponentKey fcKey : fcKeys)
		{
			String gadgetID = fcKey.getLcid();
			if (!gadgets.contains(gadgetID)) 
			{	
				gadgets.add(gadgetID);
			}      
			List<String> depends = dependFCs.get(gadgetID);    
			if (depends == null) 
			{    
				depends = new ArrayList<String>();  
				dependFCs.put(gadgetID, depends);    
			}    
			if (!depends.contains(fcKey.getInst()))   
				depends.add(fcKey.getInst());   
		}
	}
}

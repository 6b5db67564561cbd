/*
 * Closes a dashboard gadget. The gadget is first removed from its panel, then the filter-control
 * state is brought up to date, and finally the gadget's file is deleted and destroyed. For a
 * library gadget while filter controls exist, removeLibraryFC detaches each filter control inside
 * it through removeFC and gathers the filters driven by its data containers. For a runtime
 * filter-control gadget, removeRuntimeFC does the same for its single control named RFC. Both
 * clear the external environment of the affected data containers, drop the closed gadget from the
 * collected maps, reparse the dashboard with FilterCtrlTool and return a result naming the
 * gadgets, data containers and dependent filter controls to refresh.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.FilterControlDef;
import com.mirevo.web.beans.LCDef;
import com.mirevo.web.modules.component.service.ComponentKey;
import com.mirevo.web.modules.component.service.FilterCtrlEngine;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.LCSetEngineImpl;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.DataKit;
import com.mirevo.web.modules.component.service.util.filter.FilterCtrl;
import com.mirevo.web.modules.component.service.util.filter.FilterCtrlTool;
import com.mirevo.web.modules.dashboard.Dashboard;
import com.mirevo.web.modules.dashboard.Gadget;
import com.mirevo.web.vfs.MemvFile;
import com.mirevo.web.vfs.VFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.report.JetRptFilterControl;
import jet.rptservice.api.RptSetDirectInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.exception.JRTemplateParseException;

/**
 * <code>CloseReportAction</code>
 * 
 * 
 * Action to handle closing a report from the dashboard.
 * 
 */

public class CloseReportAction extends AbstractAction {

	@Override
	public ActionResult _doAction(ActionParameter Aparam) {
		ActionResultImpl res = null;
		// Determine the dashboard and report to close.
		String dashID = (String) Aparam.getParameter("jrd_dsbid");
		String lcID = (String) Aparam.getParameter("jrd_lcid");

		VFile dsbFile = getDshFile(dashID);
		LCSetEngineImpl LSE = getLCSetEngine(dashID);
		// The Dashboard model is kept as the "dsbObject" attribute of the dashboard file, and
		// gadget files sit under its "gadget" folder, keyed by lcID.
		Dashboard D = (Dashboard) dsbFile.getAttribute("dsbObject");
		VFile gadgetDir = dsbFile.getFile("gadget");

		VFile gadgetFile = getGadgetFile(dashID, lcID);

		final UserInfo user = E.getUserInfo();
		Gadget gadget = (Gadget) gadgetFile.getAttribute("gadgetObject");
		String panel = (String) Aparam.getParameter("jrd_comp");
		// The gadget leaves the panel model at once, but its file is deleted only after the filter
		// cleanup below. An exception thrown there therefore leaves the file in place.
		D.delGadget(panel, lcID);

		VFile catDir = dsbFile.getFile("catalog");
		// A new MemvFile named catalog is used when the dashboard has none, so parseDashboard
		// always receives a folder.
		if (catDir == null) {
			catDir = new MemvFile(dsbFile, "catalog");
		}

		// notify the user of any 'bust' filters due to this gadget's removal
		ResultObjectImpl resultObj = null;
		FilterCtrlEngine FCE = LSE.getFilterCtrlEngine();
		// A library gadget with no filter controls on the dashboard only needs its LCEngine
		// removed. Definition gadgets that are not filter controls, and gadgets of any other
		// access mode, return an empty result with no filter updates.
		if (gadget.isResGadget()) {
			if (FCE.getAllFilterCtrs() != null && FCE.getAllFilterCtrs().size() > 0) {
				resultObj = removeLibraryFC(LSE, D, lcID, catDir, user);
			} else {
				LSE.removeLCEngine(lcID);
				resultObj = new ResultObjectImpl();
			}
		} else if (gadget.isDefGadget()) {
			LCDef lcDef = gadget.getLCDef();
			if (lcDef instanceof FilterControlDef) {
				resultObj = removeRuntimeFC(LSE, D, lcID, catDir, user);
			} else {
				resultObj = new ResultObjectImpl();
			}
		} else {// for unknown accessMode
			resultObj = new ResultObjectImpl();
		}

		// delete returns the removed gadget file, which is then destroyed.
		gadgetDir.delete(lcID).destroy();

		res = new ActionResultImpl(resultObj);

		return res;
	}

	/**
	 * Remove runtime filter component.
	 * 
	 * @param LSE
	 *            LCSetEngineImpl object
	 * @param D
	 *            dashboard
	 * @param lcID
	 *            lcID
	 * @param catDir
	 *            catalog file
	 * @param user
	 *            UserInfo
	 * @return the ResultObject
	 */
	private ResultObjectImpl removeRuntimeFC(LCSetEngineImpl LSE, Dashboard D, String lcID, VFile catDir,
	        final UserInfo user) {

		FilterCtrlEngine FCE = LSE.getFilterCtrlEngine();
		// A runtime filter gadget holds exactly one control, always under the instance name "RFC".
		FilterCtrl fc = FCE.getFilterCtrl(lcID, "RFC");

		Map<String, List<String>> changedDCs = new HashMap<String, List<String>>();
		Map<String, List<String>> dependFCs = new HashMap<String, List<String>>();
		List<String> gadgets = new ArrayList<String>();

		List<ComponentKey> dcKeys = fc.getAppliedDcs();

		// The applied data containers are grouped by owning gadget, for example (g1,dcA),
		// (g1,dcB), (g2,dcC) gives {g1:[dcA,dcB], g2:[dcC]}. Names are not deduplicated at this
		// step.
		for (Iterator<ComponentKey> dkItr = dcKeys.iterator(); dkItr.hasNext();) {
			ComponentKey dcKey = dkItr.next();
			String lcid = dcKey.getLcid();

			List<String> dcNames = changedDCs.get(lcid);
			if (dcNames == null) {
				dcNames = new ArrayList<String>();
				changedDCs.put(lcid, dcNames);
			}
			dcNames.add(dcKey.getInst());
		}

		for (Iterator<String> lItr = changedDCs.keySet().iterator(); lItr.hasNext();) {
			String lcid = lItr.next();
			List<String> dcNames = changedDCs.get(lcid);
			LCEngineImpl LE = LSE.getLCEngine(lcid);

			// clear external environment
			try {
				// The true flag clears the external environment of the listed data containers on
				// the current sheet. A JRScheduleException is wrapped with code 327682, which
				// aborts the close before the gadget file is deleted.
				LE.getJetEngine().changeExternalEnv(LE.getCurrentReportSheet(),
				        dcNames.toArray(new String[dcNames.size()]), true);
			} catch (JRScheduleException e) {
				throw new WRException(327682, e);
			}

			if (!gadgets.contains(lcid)) {
				gadgets.add(lcid);
			}

			// find all filter controls dependent on
			// the DataContainers we've changed.

			for (Iterator<String> dItr = dcNames.iterator(); dItr.hasNext();) {
				String dcName = dItr.next();
				// Filter controls that control each changed data container are collected per
				// owning gadget without duplicates, and their gadgets are added to the refresh
				// list.
				List<ComponentKey> fcKeys = FCE.getFCsByControlledDC(lcid, dcName);

				for (Iterator<ComponentKey> fItr = fcKeys.iterator(); fItr.hasNext();) {
					ComponentKey fcKey = fItr.next();
					String fclcID = fcKey.getLcid();

					List<String> fcs = dependFCs.get(fclcID);
					if (fcs == null) {
						fcs = new ArrayList<String>();
						dependFCs.put(fclcID, fcs);
					}
					String fcInst = fcKey.getInst();
					if (!fcs.contains(fcInst)) {
						fcs.add(fcInst);
					}
					if (!gadgets.contains(fclcID)) {
						gadgets.add(fclcID);
					}
				}
			}
		}

		// execute the remove runtime filter control
		gadgets.remove(lcID);
		changedDCs.remove(lcID);
		dependFCs.remove(lcID);
		FCE.removeFilterCtrlInBF(lcID, "RFC");

		Map<String, WebReport> wrptMap = LSE.getWrptMap();
		FilterCtrlTool.parseDashboard(FCE, D, wrptMap, catDir, user);

		ResultObjectImpl resultObj = FilterCtrlTool.getResultObject(FCE, gadgets, changedDCs, dependFCs);

		return resultObj;
	}

	/**
	 * Remove library filter component.
	 * 
	 * @param LSE
	 *            LCSetEngineImpl object
	 * @param D
	 *            dashboard
	 * @param lcID
	 *            lcID
	 * @param catDir
	 *            catalog file
	 * @param user
	 *            UserInfo
	 * @return the ResultObject
	 */
	private ResultObjectImpl removeLibraryFC(LCSetEngineImpl LSE, Dashboard D, String lcID, VFile catDir,
	        final UserInfo user) {

		// With no engine for this gadget, an empty result is returned and none of the removal
		// steps run.
		LCEngineImpl LE = LSE.getLCEngine(lcID);
		if (LE == null)
			return new ResultObjectImpl();

		FilterCtrlEngine FCE = LSE.getFilterCtrlEngine();

		List<String> gadgets = new ArrayList<String>();
		Map<String, List<String>> changedDCs = new HashMap<String, List<String>>();
		Map<String, List<String>> dependFCs = new HashMap<String, List<String>>();

		WebReport wrpt = LE.getWebReport();
		String curSheet = wrpt.getCurrentReportSheet();

		RptSetDirectInfo rptSetDRectInfo = wrpt.getRptSetDirectInfo();

		List<JetRptFilterControl> jfilters;
		try {
			// Only the filter controls of the current report sheet are visited. A template parse
			// error is wrapped with code 327686.
			jfilters = rptSetDRectInfo.getReportDirectInfo(curSheet).getAllFilterControl();
		} catch (JRTemplateParseException e) {
			throw new WRException(327686, e);
		}

		// refresh all filters in the gadget being removed.
		if (jfilters != null && jfilters.size() > 0) {
			for (JetRptFilterControl jfilter : jfilters) {
				String fcInst = jfilter.getInstName();
				FilterCtrl fc = FCE.getFilterCtrl(lcID, fcInst);
				List<String> sGadgets = new ArrayList<String>();
				Map<String, List<String>> schangedDCs = new HashMap<String, List<String>>();
				Map<String, List<String>> sdependFCs = new HashMap<String, List<String>>();
				// Each filter gets fresh scratch collections, so removeFC walks only that filter's
				// data containers. The results are then merged into the totals without duplicates.
				removeFC(LSE, fc, sGadgets, schangedDCs, sdependFCs);

				for (String gadget : sGadgets) {
					if (!gadgets.contains(gadget)) {
						gadgets.add(gadget);
					}
				}
				for (String gadget : schangedDCs.keySet()) {
					List<String> sdcs = schangedDCs.get(gadget);
					List<String> dcs = changedDCs.get(gadget);
					if (dcs == null) {
						dcs = new ArrayList<String>();
						changedDCs.put(gadget, dcs);
					}
					for (String dc : sdcs) {
						if (!dcs.contains(dc)) {
							dcs.add(dc);
						}
					}
				}
				for (String gadget : sdependFCs.keySet()) {
					List<String> sfcs = sdependFCs.get(gadget);
					List<String> fcs = dependFCs.get(gadget);
					if (fcs == null) {
						fcs = new ArrayList<String>();
						dependFCs.put(gadget, fcs);
					}
					for (String name : sfcs) {
						if (!fcs.contains(name)) {
							fcs.add(name);
						}
					}
				}
			}
		}

		// collect the filter controls that depend on this gadget's
		// DataContainers.
		if (FCE.hasFilterCtrl()) {
			Collection<String> dcNames = DataKit.getAllDataContainerNames(rptSetDRectInfo, curSheet);
			if (dcNames != null) {
				for (String dcName : dcNames) {
					List<ComponentKey> fcKeys = FCE.getFCsByControlledDC(lcID, dcName);
					for (ComponentKey fcKey : fcKeys) {
						String gadget = fcKey.getLcid();
						String fcInst = fcKey.getInst();

						if (!gadgets.contains(gadget)) {
							gadgets.add(gadget);
						}

						List<String> fcs = dependFCs.get(gadget);
						if (fcs == null) {
							fcs = new ArrayList<String>();
							dependFCs.put(gadget, fcs);
						}

						if (!fcs.contains(fcInst)) {
							fcs.add(fcInst);
						}
					}
				}
			}
		}
		// execute removal
		gadgets.remove(lcID);
		changedDCs.remove(lcID);
		dependFCs.remove(lcID);
		// The engine is removed before getWrptMap is read, so the map handed to parseDashboard is
		// fetched after the gadget's engine is gone.
		LSE.removeLCEngine(lcID);

		Map<String, WebReport> wrptMap = LSE.getWrptMap();
		FilterCtrlTool.parseDashboard(FCE, D, wrptMap, catDir, user);

		ResultObjectImpl resultObj = FilterCtrlTool.getResultObject(FCE, gadgets, changedDCs, dependFCs);

		return resultObj;
	}

	/**
	 * Fills the three collections passed in and then removes fc from the filter engine by its own
	 * key. Unlike removeRuntimeFC, gadgets receives only the gadgets that own changed data
	 * containers, not the gadgets of dependent filters.
	 */
	private void removeFC(LCSetEngineImpl LSE, FilterCtrl fc, List<String> gadgets,
	        Map<String, List<String>> changedDCs, Map<String, List<String>> dependFCs) {
		FilterCtrlEngine FCE = LSE.getFilterCtrlEngine();
		List<ComponentKey> dcKeys = fc.getAppliedDcs();

		for (Iterator<ComponentKey> dkItr = dcKeys.iterator(); dkItr.hasNext();) {
			ComponentKey dcKey = dkItr.next();
			String lcid = dcKey.getLcid();
			List<String> dcNames = changedDCs.get(lcid);
			if (dcNames == null) {
				dcNames = new ArrayList<String>();
				changedDCs.put(lcid, dcNames);
			}
			dcNames.add(dcKey.getInst());
		}

		// The loop covers every key in changedDCs, so callers pass empty maps to limit it to fc's
		// own data containers.
		for (Iterator<String> lItr = changedDCs.keySet().iterator(); lItr.hasNext();) {
			String lcid = lItr.next();
			List<String> dcNames = changedDCs.get(lcid);
			LCEngineImpl LE = LSE.getLCEngine(lcid);

			// clear external environment
			try {

				LE.getJetEngine().changeExternalEnv(LE.getCurrentReportSheet(),
				        dcNames.toArray(new String[dcNames.size()]), true);
			} catch (JRScheduleException e) {
				throw new WRException(327682, e);
			}

			if (!gadgets.contains(lcid)) {
				gadgets.add(lcid);
			}

			// find all filter controls dependent on
			// the DataContainers we've changed.

			for (Iterator<String> dItr = dcNames.iterator(); dItr.hasNext();) {
				String dcName = dItr.next();
				List<ComponentKey> fcKeys = FCE.getFCsByControlledDC(lcid, dcName);

				for (Iterator<ComponentKey> fItr = fcKeys.iterator(); fItr.hasNext();) {
					ComponentKey fcKey = fItr.next();
					String fclcID = fcKey.getLcid();

					List<String> fcs = dependFCs.get(fclcID);
					if (fcs == null) {
						fcs = new ArrayList<String>();
						dependFCs.put(fclcID, fcs);
					}
					String fcInst = fcKey.getInst();
					if (!fcs.contains(fcInst)) {
						fcs.add(fcInst);
					}
				}
			}
		}

		FCE.removeFilterCtrlInBF(fc.getKey().getLcid(), fc.getKey().getInst());
	}
}

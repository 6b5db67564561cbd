package com.mirevo.web.modules.component.service;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.AdapterInfoImpl;
import com.mirevo.web.modules.component.service.util.filter.BFStack;
import com.mirevo.web.modules.component.service.util.filter.DCKeyEntryPair;
import com.mirevo.web.modules.component.service.util.filter.DCKeyEntryPairManager;
import com.mirevo.web.modules.component.service.util.filter.FilterCtrl;
import com.mirevo.web.modules.component.service.util.filter.FilterCtrlTool;
import com.mirevo.web.modules.component.service.util.filter.FilterEntry;
import com.mirevo.web.modules.dashboard.Dashboard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.JFilterCtrlInfo;
import jet.dataservice.api.adapter.ValuesDataModel;
import jet.rptservice.api.DataContainerDataInfo;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * The filter controls of a dashboard: which data containers of which gadgets each one filters,
 * the values chosen on them (with back/forward history), and pushing changed filters to the
 * gadgets' report engines.
 */
public class FilterCtrlEngine {
	private LCSetEngineImpl LSE;
	private List<FilterCtrl> fcs = new ArrayList<FilterCtrl>();
	private BFStack stack = new BFStack();
	private DCKeyEntryPairManager pairMgr;

	public FilterCtrlEngine(LCSetEngineImpl LSE) {
		this.LSE = LSE;
		stack.setCurrentValues(new HashMap<ComponentKey, List<String>>());
	}

	public JDataService getDataService() {
		return LSE.getServiceContext().getDataService();
	}

	/**
	 * The first parse of a dashboard: the controls start with the values they carry.
	 */
	public void init(List<FilterCtrl> fcs, Dashboard D) {
		stack.clearFilterCtrlValue();
		parseFilterCtrls(fcs);
	}

	/**
	 * Takes the dashboard's controls as parsed again (a gadget came or went). Controls already
	 * known keep their values; new ones start with the values they carry.
	 */
	public void parseFilterCtrls(List<FilterCtrl> nfcs) {
		Map<ComponentKey, List<String>> cur = stack.getCurrentValues();
		for (FilterCtrl fc : nfcs) {
			if (cur.get(fc.getKey()) == null) {
				stack.initialize(fc, FilterCtrlTool.strArra2List(fc.getCurrentValue()));
			}
		}
		for (FilterCtrl fc : fcs) {
			if (find(nfcs, fc.getKey()) == null) {
				stack.clearFilterCtrlValue(fc);
				cur.remove(fc.getKey());
			}
		}
		fcs = new ArrayList<FilterCtrl>(nfcs);
		syncValues();
		if (pairMgr != null) {
			pairMgr.destroy();
		}
		pairMgr = new DCKeyEntryPairManager(this);
		pairMgr.setPairs(FilterCtrlTool.buildAllDCKeyEntryPairs(fcs));
	}

	public List<FilterCtrl> getAllFilterCtrs() {
		return fcs;
	}

	public boolean hasFilterCtrl() {
		return fcs.size() > 0;
	}

	public FilterCtrl getFilterCtrl(String lcid, String inst) {
		return find(fcs, new ComponentKey(lcid, inst));
	}

	private static FilterCtrl find(List<FilterCtrl> l, ComponentKey key) {
		for (FilterCtrl fc : l) {
			if (key.equals(fc.getKey())) {
				return fc;
			}
		}
		return null;
	}

	public List<String> getCurrentValue(FilterCtrl fc) {
		return stack.getValue(fc);
	}

	/**
	 * Sets a control's value and refilters what it applies to. Returns the data containers that
	 * changed.
	 */
	public List<ComponentKey> setFCValue(String lcid, String inst, String[] value) {
		FilterCtrl fc = getFilterCtrl(lcid, inst);
		if (fc == null) {
			throw new WRException(16711681, "Unknown filter control " + lcid + "." + inst);
		}
		// controls cascading from this one lose their selections; the step keeps them for undo
		Map<ComponentKey, List<String>> related = new HashMap<ComponentKey, List<String>>();
		for (ComponentKey k : getCascadingFCs(lcid, inst)) {
			List<String> v = stack.getCurrentValues().get(k);
			related.put(k, v == null ? new ArrayList<String>() : v);
		}
		stack.setValue(fc, FilterCtrlTool.strArra2List(value), related);
		List<ComponentKey> dcs = new ArrayList<ComponentKey>();
		addDCs(fc, dcs);
		for (ComponentKey k : related.keySet()) {
			stack.getCurrentValues().put(k, new ArrayList<String>());
			FilterCtrl rfc = find(fcs, k);
			if (rfc != null) {
				addDCs(rfc, dcs);
			}
		}
		syncValues();
		refresh(dcs);
		return dcs;
	}

	public boolean canBack() {
		return stack.getCurrentIndex() >= 0;
	}

	public boolean canForward() {
		return stack.getCurrentIndex() < stack.size() - 1;
	}

	public List<ComponentKey> back() {
		if (!canBack()) {
			return new ArrayList<ComponentKey>();
		}
		ComponentKey k = stack.getFilterCtrlName(stack.getCurrentIndex());
		stack.backwardFilterCtrlValue();
		return afterMove(k);
	}

	public List<ComponentKey> forward() {
		if (!canForward()) {
			return new ArrayList<ComponentKey>();
		}
		stack.forwardFilterCtrlValue();
		return afterMove(stack.getFilterCtrlName(stack.getCurrentIndex()));
	}

	/**
	 * Drops every selection and the history; all filtered containers change.
	 */
	public List<ComponentKey> clearAll() {
		stack.clearFilterCtrlValue();
		List<ComponentKey> dcs = new ArrayList<ComponentKey>();
		for (FilterCtrl fc : fcs) {
			addDCs(fc, dcs);
		}
		syncValues();
		refresh(dcs);
		return dcs;
	}

	private List<ComponentKey> afterMove(ComponentKey k) {
		List<ComponentKey> dcs = new ArrayList<ComponentKey>();
		FilterCtrl fc = find(fcs, k);
		if (fc != null) {
			addDCs(fc, dcs);
			for (ComponentKey c : getCascadingFCs(k.getLcid(), k.getInst())) {
				FilterCtrl cfc = find(fcs, c);
				if (cfc != null) {
					addDCs(cfc, dcs);
				}
			}
		}
		syncValues();
		refresh(dcs);
		return dcs;
	}

	/**
	 * Forgets a control's selections and history (its gadget is closed or its wizard reopened).
	 */
	public void removeFilterCtrlInBF(String lcid, String inst) {
		FilterCtrl fc = getFilterCtrl(lcid, inst);
		if (fc != null) {
			stack.clearFilterCtrlValue(fc);
			stack.getCurrentValues().remove(fc.getKey());
		}
	}

	/**
	 * The controls that filter the data container dcName of gadget lcid.
	 */
	public List<ComponentKey> getFCsByControlledDC(String lcid, String dcName) {
		ComponentKey dcKey = new ComponentKey(lcid, dcName);
		List<ComponentKey> ret = new ArrayList<ComponentKey>();
		for (FilterCtrl fc : fcs) {
			if (fc.getAppliedDcs().contains(dcKey) && !ret.contains(fc.getKey())) {
				ret.add(fc.getKey());
			}
		}
		return ret;
	}

	/**
	 * The other controls that filter a data container together with this one, so their values
	 * depend on its value.
	 */
	public List<ComponentKey> getCascadingFCs(String lcid, String inst) {
		List<ComponentKey> ret = new ArrayList<ComponentKey>();
		FilterCtrl fc = getFilterCtrl(lcid, inst);
		if (fc == null || pairMgr == null) {
			return ret;
		}
		for (FilterEntry entry : fc.getEntries()) {
			for (DCKeyEntryPair pair : pairMgr.getPairsByFCEntry(entry)) {
				for (FilterEntry other : pair.getCascadingEntries(entry)) {
					FilterCtrl ofc = other.getFc();
					if (ofc != null && ofc != fc && !ret.contains(ofc.getKey())) {
						ret.add(ofc.getKey());
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Query and browse filter of a data container as its gadget's report engine holds them.
	 */
	public DataContainerDataInfo getDataContainerInfo(ComponentKey dcKey) {
		LCEngineImpl LE = LSE.getLCEngine(dcKey.getLcid());
		try {
			List<DataContainerDataInfo> infos = LE.getJetEngine().getDataContainerDataInfo(LE.getCurrentReportSheet(), dcKey.getInst());
			return infos.get(0);
		} catch (JRScheduleException e) {
			throw new WRException(327682, e);
		}
	}

	/**
	 * The filter that the controls put on a data container; null when none does.
	 */
	public IExpression getFilterExpression(ComponentKey dcKey) {
		DCKeyEntryPair pair = pairMgr == null ? null : pairMgr.getPairByDCKey(dcKey);
		return pair == null ? null : FilterCtrlTool.buildIExpression(pair);
	}

	/**
	 * The values a control offers: the distinct values of its columns in the data it filters.
	 */
	public ValuesDataModel getFCValueList(String lcid, String inst) {
		FilterCtrl fc = getFilterCtrl(lcid, inst);
		List<JFilterCtrlInfo> infos = pairMgr.getJFilterCtrlInfos(fc);
		String column = fc.getColumn() == null ? "customized" : fc.getColumn();
		AdapterInfoImpl adInfo = new AdapterInfoImpl("ValuesAdapter");
		adInfo.setProperty("column", column);
		adInfo.setProperty("index", Integer.toString(1));
		adInfo.setProperty("num", Integer.toString(Integer.MAX_VALUE));
		try {
			return (ValuesDataModel) getDataService().getFCValueList(infos.toArray(new JFilterCtrlInfo[infos.size()]), column, false, true, adInfo);
		} catch (DSException e) {
			throw new WRException(458753, e);
		}
	}

	private void addDCs(FilterCtrl fc, List<ComponentKey> dcs) {
		for (ComponentKey k : fc.getAppliedDcs()) {
			if (!dcs.contains(k)) {
				dcs.add(k);
			}
		}
	}

	/** the controls carry the stack's current values */
	private void syncValues() {
		for (FilterCtrl fc : fcs) {
			List<String> v = stack.getValue(fc);
			fc.setCurrentValue(v == null ? null : FilterCtrlTool.list2StrArra(v));
			for (FilterEntry entry : fc.getEntries()) {
				entry.setCurrentValue(fc.getCurrentValue());
			}
		}
	}

	/**
	 * Tells each gadget's report engine that the filters of these containers changed.
	 */
	private void refresh(List<ComponentKey> dcs) {
		Map<String, List<String>> byLC = new LinkedHashMap<String, List<String>>();
		for (ComponentKey k : dcs) {
			List<String> l = byLC.get(k.getLcid());
			if (l == null) {
				l = new ArrayList<String>();
				byLC.put(k.getLcid(), l);
			}
			l.add(k.getInst());
		}
		for (String lcid : byLC.keySet()) {
			LCEngineImpl LE = LSE.getLCEngine(lcid);
			if (LE == null) {
				continue;
			}
			try {
				LE.getJetEngine().changeExternalEnv(LE.getCurrentReportSheet(), FilterCtrlTool.list2StrArra(byLC.get(lcid)), true);
			} catch (JRScheduleException e) {
				throw new WRException(327682, e);
			}
		}
	}
}

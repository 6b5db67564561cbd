package com.mirevo.web.modules.component.service;

import com.mirevo.web.UserInfo;
import com.mirevo.web.beans.GroupParameter;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.modules.component.service.util.filter.FilterCtrl;
import com.mirevo.web.modules.component.service.util.filter.FilterEntry;
import com.mirevo.web.service.ServiceContext;
import com.mirevo.web.util.concurrent.Critical;
import com.mirevo.web.util.json.JSONArray;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jet.dataengine.api.expression.IExpression;
import jet.rptservice.api.ExternalEnv;

/**
 * The engines of one running dashboard: one LC engine per report gadget, their web reports, the
 * filter control engine that links them, the shared parameters, and the lock that makes actions
 * on the dashboard run one at a time. It is the external environment its gadgets' report engines
 * ask about sliders.
 */
public class LCSetEngineImpl extends ExternalEnv {
	private ServiceContext ctx;
	private Critical critical = new Critical();
	private FilterCtrlEngine FCE;
	private Map<String, LCEngineImpl> engines = new LinkedHashMap<String, LCEngineImpl>();
	private Map<String, WebReport> wrptMap = new LinkedHashMap<String, WebReport>();
	// components refreshed whose data the browser has not fetched yet
	private Set<ComponentKey> refreshComps = new HashSet<ComponentKey>();
	private List<GroupParameter> sharedParams;
	private String sessionId;
	private String setId;
	private UserInfo user;

	public LCSetEngineImpl(ServiceContext ctx) {
		this.ctx = ctx;
		this.FCE = new FilterCtrlEngine(this);
	}

	public ServiceContext getServiceContext() {
		return ctx;
	}

	public Critical getCritical() {
		return critical;
	}

	public FilterCtrlEngine getFilterCtrlEngine() {
		return FCE;
	}

	public GeoProxyManager getGeoProxyManager() {
		return GeoProxyManager.getInstance();
	}

	public LCEngineImpl getLCEngine(String lcid) {
		return engines.get(lcid);
	}

	public Map<String, LCEngineImpl> getLCEngineMap() {
		return engines;
	}

	/**
	 * The engine's web report joins the report map under the same id.
	 */
	public void putLCEngine(String lcid, LCEngineImpl LE) {
		engines.put(lcid, LE);
		wrptMap.put(lcid, LE.getWebReport());
	}

	public void removeLCEngine(String lcid) {
		engines.remove(lcid);
		wrptMap.remove(lcid);
		List<ComponentKey> keys = new ArrayList<ComponentKey>(refreshComps);
		for (ComponentKey k : keys) {
			if (lcid.equals(k.getLcid())) {
				refreshComps.remove(k);
			}
		}
	}

	/** web reports of the opened gadgets by gadget id; the live map */
	public Map<String, WebReport> getWrptMap() {
		return wrptMap;
	}

	public synchronized void addRefreshComp(ComponentKey key) {
		refreshComps.add(key);
	}

	public synchronized void removeRefreshComp(ComponentKey key) {
		refreshComps.remove(key);
	}

	/**
	 * A new refresh starts only when the browser fetched every component of the last one.
	 */
	public synchronized boolean canRefresh() {
		return refreshComps.isEmpty();
	}

	public List<GroupParameter> getSharedParameter() {
		return sharedParams;
	}

	/**
	 * Takes the groups as beans, or as the dashboard stores them (a JSON array), which are parsed.
	 */
	public void setSharedParameter(List<GroupParameter> params) {
		if (params instanceof JSONArray) {
			params = TemplateKit.array2ListGroupParams((JSONArray) params);
		}
		this.sharedParams = params;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getSetId() {
		return setId;
	}

	public void setSetId(String setId) {
		this.setId = setId;
	}

	public UserInfo getUserInfo() {
		return user;
	}

	public void setUserInfo(UserInfo user) {
		this.user = user;
	}

	/**
	 * The filter the dashboard's filter controls put on the data container dcName of the gadget
	 * engineKey; null when none does.
	 */
	public IExpression getFilterExpression(Object engineKey, String dcName) {
		return FCE.getFilterExpression(new ComponentKey((String) engineKey, dcName));
	}

	/**
	 * The business view columns of the slider controls applied to the data container dcName of
	 * the gadget engineKey.
	 */
	@Override
	public List<String> getSliderBLQualifyNames(Object engineKey, String dcName) {
		List<String> ret = new ArrayList<String>();
		ComponentKey dcKey = new ComponentKey((String) engineKey, dcName);
		List<FilterCtrl> fcs = FCE.getAllFilterCtrs();
		for (FilterCtrl fc : fcs) {
			if (!fc.isSlider()) {
				continue;
			}
			for (FilterEntry entry : fc.getEntries()) {
				List<ComponentKey> dcs = entry.getApplyDCs();
				String bl = entry.getBLColumnName();
				if (dcs != null && dcs.contains(dcKey) && bl != null && !ret.contains(bl)) {
					ret.add(bl);
				}
			}
		}
		return ret;
	}
}

/*
 * Looks up the link settings of one named component in the current report and returns them as a
 * SimpleLinkDef result. doAction resolves the component and asks TemplateKit for its LinkDef,
 * optionally for one chart axis. getSimpleLinkDef copies the URL, target and axis from that
 * LinkDef. For link types other than 1 and 3 it then sorts each linked column pair into
 * conditions, parameters or preferences, using the report's resource map for the data source and
 * query of the enclosing data container. A WRException while building the LinkDef is logged and
 * returned as a failed result.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ResultObject;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.Atom;
import com.mirevo.web.beans.JNodeImpl;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.LinkDef;
import com.mirevo.web.beans.ReportInfoImpl;
import com.mirevo.web.beans.ResourceTypes;
import com.mirevo.web.beans.SimpleLinkDef;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.Pair;

import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.chart.JetRptChartPlatform;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;

public class GetLinkConditionAction extends WRPTSAbstractAction {
	@Override
	public ActionResultImpl doAction(ActionParameter params) {
		ActionResultImpl res = null;
		Properties props = params.getAllParameters();
		String compName = props.getProperty("jrd_comp");
		// jrd_axis defaults to "-1", and a value that fails to parse is ignored, so axis stays -1.
		String axisType = props.getProperty("jrd_axis", "-1");
		int axis = -1;
		try {
			axis = Integer.parseInt(axisType);
		} catch (Exception e) {
		}
		WebReport wrpt = E.getWebReport();
		ReportInfoImpl rptInfo = wrpt.getReportInfo();
		JetRptReport report = wrpt.getJetRptSet().getCurReport();
		JetRptObject compObj = (JetRptObject) report.nameToObject(compName);
		LinkDef linkDef = null;
		try {
			linkDef = TemplateKit.getLinkDef(rptInfo, compObj, null, axis);
		} catch (WRException we) {
			Logger.logE(we);
			res = new ActionResultImpl(we);
			return res;
		}
		JetRptObject target = (JetRptObject) report.nameToObject(compName);
		JNodeImpl.ResourceMap map = rptInfo.getResourceMap();
		ResultObject result = getSimpleLinkDef(linkDef, target, map);
		return new ActionResultImpl(result);
	}

	private ResultObject getSimpleLinkDef(LinkDef linkDef, JetRptObject target, JNodeImpl.ResourceMap map) {
		SimpleLinkDef def = new SimpleLinkDef(linkDef.getType());
		// Walks up from the target to the nearest parent matching TemplateKit.DCs; when none is
		// found, dsName and query stay null and are passed to map.get as null.
		JetRptDataContainer dcComp = (JetRptDataContainer) TemplateKit.getMatchedParentComponent(target, TemplateKit.DCs);
		JetRptDataSet dataset = null;
		String dsName = null;
		String query = null;
		if (dcComp != null) {
			dataset = dcComp.getDataSet();
			dsName = dataset.getDataSourceName();
			query = dataset.getQueryName();
		}
		def.setLinkedURL(linkDef.getPrefix());
		def.setTarget(linkDef.getTarget());
		def.setCustomizedTarget(linkDef.getCustomizedTarget());
		def.setChartAxis(linkDef.getChartAxis());
		// link types 1 and 3 carry no conditions or parameters
		if (linkDef.getType() == 1 || linkDef.getType() == 3) {
			return def;
		}
		KVMapDef condis = new KVMapDef();
		KVMapDef params = new KVMapDef();
		KVMapDef prefs = new KVMapDef();
		List<Pair> list = null;
		// Charts take their column pairs from the LinkDef itself, while other components derive
		// them from the component and the resource map.
		if (target instanceof JetRptChartPlatform) {
			list = TemplateKit.getLinkColumnNames(linkDef);
		} else {
			list = TemplateKit.getLinkColumnNames(target, map);
		}
		for (Iterator<Pair> it = list.iterator(); it.hasNext();) {
			Pair p = it.next();
			// Sorting per pair: A null puts R into conditions with an empty value; an atom that is
			// missing or of the PARAMETER type maps A to R in params; any other atom puts R into
			// params with an empty value and maps A to R in prefs.
			Atom atom = map.get(dsName, query, p.L);
			if (p.A == null) {
				condis.put(p.R, "");
			} else if (atom == null || atom.getResourceType() == ResourceTypes.PARAMETER.intType()) {
				params.put(p.A, p.R);
			} else {
				params.put(p.R, "");
				prefs.put(p.A, p.R);
			}
		}
		def.setConditions(condis);
		def.setParameters(params);
		def.setPrefs(prefs);
		return def;
	}
}

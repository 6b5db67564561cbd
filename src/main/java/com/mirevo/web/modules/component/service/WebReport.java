package com.mirevo.web.modules.component.service;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.web.beans.ReportInfoImpl;
import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.beans.crosstab.AbstractField;
import com.mirevo.web.modules.component.service.util.DataKit;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.modules.resource.service.util.CatalogWrapper;
import com.mirevo.web.modules.resource.service.util.ReportsWrapper;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubLinkContainer;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.RptSetDirectInfo;
import jet.universe.JetUUniverse;

/**
 * An opened report as the web tier sees it: the report info, the catalog and report set it was
 * built from (attached to the info as "catWrap" and "rptWrap"), and the web objects that mirror
 * the current sheet's report objects for the browser.
 */
public class WebReport {
	private ReportInfoImpl rptInfo;
	private CatalogWrapper catWrap;
	private ReportsWrapper rptWrap;
	private String catVF;
	private String[] openSheets;
	private WebRptObject webRptSet;
	// instance name -> web object of the current sheet, and the web object's parent
	private Map<String, WebRptObject> webObjs = new HashMap<String, WebRptObject>();
	private Map<String, WebRptObject> webParents = new HashMap<String, WebRptObject>();

	public WebReport(ReportInfoImpl rptInfo) {
		this.rptInfo = rptInfo;
		this.catWrap = (CatalogWrapper) rptInfo.getAttachedObject("catWrap");
		this.rptWrap = (ReportsWrapper) rptInfo.getAttachedObject("rptWrap");
	}

	public ReportInfoImpl getReportInfo() {
		return rptInfo;
	}

	public JetUUniverse getCatalog() {
		return catWrap.catalog;
	}

	public CatalogKey getCatalogID() {
		return catWrap.rkey;
	}

	public CatalogKey getCatalogRKey() {
		return catWrap.rkey;
	}

	public JetRptReportSet getJetRptSet() {
		return rptWrap.rptset;
	}

	public RptSetDirectInfo getRptSetDirectInfo() {
		return rptWrap.rptinfo1;
	}

	public String getCurrentReportSheet() {
		return rptInfo.getCurrentSheetName();
	}

	public String[] getOpenSheets() {
		return openSheets;
	}

	public void setOpenSheets(String[] sheets) {
		this.openSheets = sheets;
	}

	/** path of the catalog's folder in the dashboard's virtual file system */
	public String getCatVF() {
		return catVF;
	}

	public void setCatVF(String catVF) {
		this.catVF = catVF;
	}

	/**
	 * Rebuilds the direct info after the report set was replaced or changed in place.
	 */
	public void parseJetRptReportSet() {
		RptSetDirectInfo info = TemplateKit.getRptSetDirectInfo(rptWrap.rptset);
		info.getReportSet().setUniverse(catWrap.catalog);
		rptWrap = new ReportsWrapper(rptWrap.rkey, info);
		rptInfo.putAttachedObject("rptWrap", rptWrap);
	}

	/**
	 * The resources (data sources, fields, formulas) the current sheet can use, after on-the-fly
	 * formulas or measures were added, changed or removed.
	 */
	public void updateDynamicResource() {
		rptInfo.setAvailableResource(DataKit.getReportResource(getCatalog(), getJetRptSet().getCurReport(), 2, rptInfo.getOwner()));
	}

	/**
	 * The web objects of the current sheet, built by syncWebRptSet on first use.
	 */
	public WebRptObject getWebRptSet() {
		if (webRptSet == null) {
			syncWebRptSet();
		}
		return webRptSet;
	}

	/**
	 * Rebuilds every web object from the current sheet.
	 */
	public void syncWebRptSet() {
		webObjs.clear();
		webParents.clear();
		webRptSet = build(getJetRptSet().getCurReport(), null);
	}

	public WebRptObject nameToWebRptObject(String name) {
		if (webRptSet == null) {
			syncWebRptSet();
		}
		return name == null ? null : webObjs.get(name);
	}

	/**
	 * Brings the web object of one report object up to date with it: rebuilt when the report
	 * object is there, dropped from its parent when it is gone, added under its parent when new.
	 */
	public void syncWebRptObject(String name) {
		if (webRptSet == null) {
			syncWebRptSet();
			return;
		}
		JetObject jo = getJetRptSet().getCurReport().nameToObject(name);
		WebRptObject old = webObjs.get(name);
		WebRptObject parent = webParents.get(name);
		if (old != null) {
			unindex(old);
		}
		if (jo == null) {
			if (parent != null && parent.getChildren() != null) {
				parent.getChildren().remove(old);
			}
			return;
		}
		JetObject jp = jo.getParent();
		WebRptObject oldParent = parent;
		parent = jp == null || jp.getInstName() == null ? null : webObjs.get(jp.getInstName());
		if (old != null && oldParent != null && oldParent != parent && oldParent.getChildren() != null) {
			oldParent.getChildren().remove(old);
		}
		if (parent == null) {
			// the parent is not mirrored (or this is the sheet itself): mirror the whole sheet again
			syncWebRptSet();
			return;
		}
		WebRptObject o = build(jo, parent);
		List children = parent.getChildren();
		if (children == null) {
			children = new ArrayList();
			parent.setChildren(children);
		}
		int idx = old == null ? -1 : children.indexOf(old);
		if (idx >= 0) {
			children.set(idx, o);
		} else {
			int at = jp.getChildren().indexOf(jo);
			children.add(at >= 0 && at <= children.size() ? at : children.size(), o);
		}
	}

	private WebRptObject build(JetObject jo, WebRptObject parent) {
		WebRptObject o = new WebRptObject();
		o.setInstanceName(jo.getInstName());
		o.setObjectType(jo.getClass().getName());
		for (JetProperty p : jo.getProperties().values()) {
			Object v = p.getValue();
			// the name is the object's own field, written as plain text
			if (v != null && !"InstanceName".equals(p.getName())) {
				// as the web tier reads it: each property an object whose "v" is the value
				o.put(p.getName(), new JSONObject().put("v", v instanceof Number || v instanceof Boolean ? v : String.valueOf(v)));
			}
		}
		JSONObject cfl = (JSONObject) o.getPropertyByName("ConditionalFormatList");
		if (cfl != null && cfl.optString("v").length() > 0) {
			// its conditional formats set these properties from the data's values of the same names ("r": the cells' "cfs")
			for (String n : AbstractField.CF_PROPS) {
				JSONObject p = (JSONObject) o.getPropertyByName(n);
				o.put(n, (p == null ? new JSONObject() : p).put("r", n));
			}
		}
		List<WebRptObject> children = new ArrayList<WebRptObject>();
		for (JetObject c : jo.getChildren()) {
			// a field's report link (its conditions and parameters) is no component of the sheet
			if (!(c instanceof JetRptSubLinkContainer || c instanceof JetRptSubLink)) {
				children.add(build(c, o));
			}
		}
		o.setChildren(children);
		if (jo.getInstName() != null) {
			webObjs.put(jo.getInstName(), o);
			webParents.put(jo.getInstName(), parent);
		}
		return o;
	}

	private void unindex(WebRptObject o) {
		webObjs.remove(o.getInstanceName());
		webParents.remove(o.getInstanceName());
		if (o.getChildren() != null) {
			for (Object c : o.getChildren()) {
				unindex((WebRptObject) c);
			}
		}
	}
}

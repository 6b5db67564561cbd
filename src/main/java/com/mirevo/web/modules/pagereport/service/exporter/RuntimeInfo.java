package com.mirevo.web.modules.pagereport.service.exporter;

import com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.template.properties.PropertiesConstant;

import java.awt.Image;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;

import jet.datastream.DSArea;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSField;
import jet.datastream.DSFilterControl;
import jet.datastream.DSPicture;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.export.util.ImageEngine;
import jet.formula.ParamDesc;
import jet.report.JetRptObject;
import jet.report.mode.common.RptRenderer;
import jet.util.Propertiable;

/**
 * What one render of a result page knows. The DHTML service puts its settings and flags in by
 * name (a flag is on when its value is Boolean.TRUE or "true"); the components keep their own
 * values here while rendering; the ids and CSS class names of the results and templates met
 * while rendering are given out in render order, so the same page gets the same ids again.
 * "groups" and "expandItems" hold the section and expand state that the service keeps between
 * renders of a report. What only the report server can answer (links, actions, images,
 * parameters, ...) is left to the service's subclass.
 */
public abstract class RuntimeInfo {
	private final HashMap<String, Object> E = new HashMap<String, Object>();
	private final IdentityHashMap<Object, String> dsids = new IdentityHashMap<Object, String>();
	private final HashMap<String, JRObjectResult> dsobjs = new HashMap<String, JRObjectResult>();
	private final IdentityHashMap<Object, String> cssNames = new IdentityHashMap<Object, String>();
	private final List<DSTemplatible> templates = new ArrayList<DSTemplatible>();
	private int[] borderWidth = new int[4];
	private boolean writingForm;
	private ImageEngine imgEngine;

	public Object get(String key) {
		return E.get(key);
	}

	public Object put(String key, Object value) {
		return E.put(key, value);
	}

	public Object remove(String key) {
		return E.remove(key);
	}

	public boolean isTrue(String key) {
		Object v = E.get(key);
		return Boolean.TRUE.equals(v) || (v instanceof String && "true".equalsIgnoreCase((String) v));
	}

	private String str(String key) {
		Object v = E.get(key);
		return v == null ? "" : v.toString();
	}

	private int num(String key, int def) {
		Object v = E.get(key);
		if (v instanceof Number)
			return ((Number) v).intValue();
		return v == null ? def : Integer.parseInt(v.toString().trim());
	}

	// -- flags --
	public boolean isRsd() { return isTrue("isRsd"); }
	public boolean isIE() { return isTrue("isIE"); }
	public boolean isAdHoc() { return isTrue("isAdhoc"); }
	public boolean isPortlet() { return isTrue("isPortlet"); }
	public boolean isPrint() { return isTrue("isPrint"); }
	public boolean noFrame() { return isTrue("noFrame"); }
	public boolean hasContainerBorder() { return isTrue("hasContainerBorder"); }
	public boolean isLogicPage() { return isTrue("isLogicPage"); }
	public boolean isConnectPage() { return isTrue("isConnectPage"); }
	public boolean isHighLight() { return isTrue("isHighLight"); }
	public boolean isHighLightAll() { return isTrue("isHighLightAll"); }
	public boolean isCanResize() { return isTrue("isCanResize"); }
	public boolean isCanMove() { return isTrue("isCanMove"); }
	public boolean isPopupDetailLink() { return isTrue("isPopupDetailLink"); }
	public boolean isAjaxAction() { return isTrue("isAjaxAction"); }
	public boolean isSimpleView() { return isTrue("isSimpleView"); }
	public boolean isPipeLineMode() { return isTrue("isPipeLineMode"); }
	public boolean isOnDemandMode() { return isTrue("isOnDemandMode"); }

	// -- settings --
	public String getDhtmlImgPath() { return str("dhtmlImgPath"); }
	public String getDynamicImgPath() { return str("dynamicImgPath"); }
	public String getPortLetActionPath() { return str("portletActionPath"); }
	public String getActionFunction() { return str("actionFunction"); }
	public String getSessionID() { return str("sessionid"); }
	public String getRptSetID() { return str("rptsetid"); }
	public String getRptName() { return str("rptname"); }

	public String getLanguage() {
		return E.get("language") == null ? Locale.getDefault().getLanguage() : str("language");
	}

	public String getCountry() {
		return E.get("country") == null ? Locale.getDefault().getCountry() : str("country");
	}

	/**
	 * Browser kind as the service tells it; 0 is IE. -1 when not told.
	 */
	public int getBrowserType() { return num("browserType", -1); }

	/**
	 * Zoom in percent, 100 when not told.
	 */
	public int getZoom() { return num("zoom", 100); }

	/**
	 * Whole times of the zoom, e.g. 2 at 250%.
	 */
	public int getZoomScale() { return getZoom() / 100; }

	/**
	 * Screen resolution (dpi) that images are shown at, 96 when not told.
	 */
	public int getDefaultRes() { return num("defaultRes", 96); }

	/**
	 * Resolution (dpi) that the engine lays images out at, 72 when not told.
	 */
	public int getEngineRes() { return num("engineRes", 72); }

	/**
	 * Resolution that report units turn into pixels at: "resolution" when set, else the screen
	 * resolution times the zoom.
	 */
	public int getResolution() {
		return E.get("resolution") != null ? num("resolution", 0) : getDefaultRes() * getZoom() / 100;
	}

	// -- render state --
	public boolean isWritingForm() {
		return writingForm;
	}

	public void setWrittingForm(boolean writing) {
		writingForm = writing;
	}

	/**
	 * Border widths of the field being rendered, top, left, bottom, right.
	 */
	public int[] getBorderWidthArray() {
		return borderWidth;
	}

	public void setBorderWidthArray(int[] widths) {
		borderWidth = widths;
	}

	public ImageEngine getImageEngine() {
		if (imgEngine == null)
			imgEngine = new ImageEngine();
		return imgEngine;
	}

	public Object getTargetObject() {
		return E.get("targetObject");
	}

	public List getTargetObjects() {
		Object v = E.get("targetObjects");
		return v instanceof List ? (List) v : Collections.EMPTY_LIST;
	}

	/**
	 * Per subreport (or section owner): {section infos by child index, section infos by dsid}.
	 */
	public Hashtable getGroups() {
		return table("groups");
	}

	/**
	 * Expand states the user chose, "true" or "false" by dsid.
	 */
	public Hashtable getExpandItems() {
		return table("expandItems");
	}

	private Hashtable table(String key) {
		Hashtable t = (Hashtable) E.get(key);
		if (t == null) {
			t = new Hashtable();
			E.put(key, t);
		}
		return t;
	}

	/**
	 * The expand state chosen for dsid, else def.
	 */
	public boolean isExpanded(String dsid, boolean def) {
		Object v = dsid == null ? null : getExpandItems().get(dsid);
		return v == null ? def : "true".equalsIgnoreCase(v.toString());
	}

	// -- ids and CSS class names --
	public void putDSObject(JRObjectResult o) {
		getDSId(o);
	}

	/**
	 * The id of the result, given on first use.
	 */
	public String getDSId(JRObjectResult o) {
		String id = dsids.get(o);
		if (id == null) {
			id = "ds" + dsids.size();
			dsids.put(o, id);
			dsobjs.put(id, o);
		}
		return id;
	}

	public String getDSObjectID(JRObjectResult o) {
		return getDSId(o);
	}

	/**
	 * The result that got the id in this render, or null.
	 */
	public JRObjectResult getDSObject(String dsid) {
		return dsobjs.get(dsid);
	}

	public void putDSTemplate(JetRptObject t) {
		if (t != null)
			getTemplateCssName((DSTemplatible) t);
	}

	/**
	 * The CSS class of the result's template: its external CSS class when it names one, else the
	 * class this render gave the template.
	 */
	public String getCssName(JRObjectResult o) {
		return getTemplateCssName(o.getTemplate());
	}

	public String getTemplateCssName(DSTemplatible t) {
		if (t == null)
			return "";
		Propertiable p = PropertiesConstant.Get(t, "ExternalCSSClassValue");
		String ext = p == null ? null : (String) p.getObject();
		String name = cssNames.get(t);
		if (name == null) {
			name = ExportHelper.prefixNaming("c" + cssNames.size());
			cssNames.put(t, name);
			templates.add(t);
		}
		return (ext != null && ext.trim().length() > 0) ? ext : name;
	}

	/**
	 * The templates met in this render, in order.
	 */
	public List<DSTemplatible> getDSTemplates() {
		return templates;
	}

	// -- answered by the report server --
	public abstract String[][] buildActionList(RptRenderer r, String dsid);

	/**
	 * Writes the opening tag of a field's content: an anchor when the field links somewhere
	 * (returns true), else a div (returns false).
	 */
	public abstract boolean buildRenderHeaderTag(StringBuffer buf, DSField field);

	public abstract boolean buildPictureHeaderTag(StringBuffer buf, DSPicture picture);

	public abstract void buildAreaHeaderTag(RenderBuffer buf, DSArea area);

	/**
	 * Keeps the image for the dynamic image service and returns its URL.
	 */
	public abstract String buildDynamicSrc(Image img);

	public abstract String buildDynamicSrc(Image img, int imgType);

	public abstract String buildConvertInfo(JRObjectResult o, String instName);

	public abstract String buildFilterableImg(DSField field, String column, int x, int y, int w, int h);

	public abstract String buildSortableImg(DSField field, String column, int w, int h, boolean filterable);

	public abstract String getDCBLNames(JRObjectResult o, String instName);

	public abstract HashMap<String, ParamDesc> getParamDesc(String formName);

	public abstract List<String> getFilterCtrlCurValues(DSFilterControl filter, String instName);

	public abstract boolean isValueReady(DSFilterControl filter);

	public abstract boolean isCanDrillUp(JetRptObject obj);

	public abstract int enableToDetail(DSChartPlatform chart);

	public abstract String parsePortletLinkURL(String url);

	public abstract String getReportPropertyInfo(String name);

	/**
	 * Switch to the resolution charts are painted at, and back.
	 */
	public abstract void setupResolution();

	public abstract void restoreResolution();
}

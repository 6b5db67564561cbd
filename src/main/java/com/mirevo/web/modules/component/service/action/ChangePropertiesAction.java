/*
 * Applies a property-change request to one report component and spreads the changes to the
 * components it touches. _doAction turns the jrd_objdef parameter into a PropertiesDef, and
 * buildMultiCompPropsParamInfo sorts its properties into one MultiCompPropsParamInfo per affected
 * component: the named one, its parents and its children. That array goes to doAction0 as a
 * multi-props operation, and the edited object is synced back into the WebReport only when that
 * call returns error code 0. Image-valued properties are copied from the temp directory into the
 * dashboard's temp folder by copyImage, which first checks the name with isInsideFolder.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.PropertiesDef;
import com.mirevo.web.beans.Property;
import com.mirevo.web.beans.PropertyImpl;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.BuildCombineActionParameter;
import com.mirevo.web.modules.component.service.util.ComponentKit;
import com.mirevo.web.modules.component.service.util.ReportSynTool;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import guitools.toolkit.Unit;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import jet.report.JetRptObject;
import jet.report.chart.JetRptChartLegend;
import jet.report.chart.JetRptChartPlatform;
import jet.reportLogic.objectInfo.MultiCompPropsParamInfo;
import jet.reportset.JetRptReport;

/**
 * <code>ChangePropertiesAction</code>
 * 
 * 
 * This action changes the properties of the currently selected object and all
 * child and parent objects.
 * 
 */
public class ChangePropertiesAction extends ReportAction {

	@Override
	protected ActionResult _doAction(ActionParameter Aparam) {

		// jrd_objdef may arrive as a JSONObject, a JSON string or an already built PropertiesDef;
		// any other object is cast straight to PropertiesDef.
		Object DEF = Aparam.getParameter("jrd_objdef");
		if (DEF == null) {
			return new ActionResultImpl(new WRException(524293, "jrd_objdefis null."));
		}
		PropertiesDef propDef = null;
		try {
			if (DEF instanceof JSONObject) {
				propDef = PropertiesDef.parse((JSONObject) DEF);
			} else if (DEF instanceof String) {
				propDef = PropertiesDef.parse((String) DEF);
			} else {
				propDef = (PropertiesDef) DEF;
			}
		} catch (JSONException e) {
			// Parse errors are logged and returned as an error result rather than thrown.
			WRException we = new WRException(196610, e);
			Logger.logE(we);
			return new ActionResultImpl(we);
		}

		String compName = propDef.getName();

		// get LCEngine and WebReport
		String dashID = (String) Aparam.getParameter("jrd_dsbid");
		String lcID = (String) Aparam.getParameter("jrd_lcid");

		LCEngineImpl LE = getLCEngine(dashID, lcID);
		WebReport report = LE.getWebReport();

		// These three keys plus the info array built below make up the whole request passed to
		// doAction0.
		Hashtable<String, Object> engineParams = new Hashtable<String, Object>();

		engineParams.put("rpt_name", LE.getCurrentReportSheet());
		engineParams.put("comp_name", compName);
		engineParams.put("OP", BuildCombineActionParameter.OP_MULTI_PROPS);
		try {
			// The per-component info is built before doAction0 is called, so a failed image copy
			// here returns an error without the engine being called at all.
			Collection<MultiCompPropsParamInfo> mParams = buildMultiCompPropsParamInfo(propDef, compName, report, E
			        .getUserInfo().getUserID(), dashID);
			MultiCompPropsParamInfo[] mParamArra = mParams.toArray(new MultiCompPropsParamInfo[0]);
			engineParams.put("multiple_component_properties_info", mParamArra);
		} catch (WRException e) {
			Logger.logE(e);
			return new ActionResultImpl(e);
		}

		ActionResultImpl res = super.doAction0(Aparam, engineParams);

		// A sync failure replaces the successful result with an error result, so the caller sees
		// an error even though doAction0 has already run.
		if (res.getErrorCode() == 0) {
			try {
				ReportSynTool.synEditReportObject(report, compName);
			} catch (Exception e) {
				WRException we = new WRException(16711681, e);
				Logger.logE(we);
				return new ActionResultImpl(we);
			}
		}

		return res;
	}

	/**
	 * Entries are keyed by component name, so every property aimed at the same parent or child
	 * lands in one MultiCompPropsParamInfo; the entry for compName is always present, even when no
	 * plain property reaches it.
	 */
	protected Collection<MultiCompPropsParamInfo> buildMultiCompPropsParamInfo(PropertiesDef propDef, String compName,
	        WebReport wrpt, String user, String dashID) throws WRException {

		Map<String, MultiCompPropsParamInfo> mParams = new HashMap<String, MultiCompPropsParamInfo>();

		MultiCompPropsParamInfo self = new MultiCompPropsParamInfo();
		self.setCompName(compName);
		mParams.put(compName, self);

		// Handle Render-related properties
		if (propDef.get("renderType") != null) {
			// renderType and Src are removed from propDef so the loop below does not handle them a
			// second time; a renderType that is not an integer throws NumberFormatException.
			int renderType = Integer.parseInt((propDef.removeProperty("renderType")).getStringValue());
			self.setRenderType(renderType);
			if ((renderType == 10) || (renderType == 3)) {
				Property src = propDef.removeProperty("Src");
				if (src != null) {
					String imageName = src.stringValue();
					Property fromURL = propDef.get("fromURL");
					// The image is copied only when fromURL is present and false; with fromURL
					// missing or true, Src is recorded unchanged. In every case Src is stored as a
					// render property.
					if (fromURL != null && (!fromURL.booleanValue())) // fromURL equals to "false"
					{
						copyImage(dashID, imageName);
						if (src.isChangedByOther()) {
							self.putRender_mark(src.getName(), "true");
							self.putRenderChangeByFlag(src.getName(), src.getOtherType());
						}
					}
					self.putRender_property(src.getName(), src.getStringValue());
				}
			}
		}

		JetRptReport rpt = wrpt.getJetRptSet().getCurReport();
		JetRptObject obj = (JetRptObject) rpt.nameToObject(compName);

		// ShowLegend on a chart platform recomputes paper bounds, and ComponentKit is handed
		// mParams, so it can add or change entries there.
		if (obj instanceof JetRptChartPlatform) {
			PropertyImpl showLegendProp = ((PropertyImpl) propDef.get("ShowLegend"));
			if (showLegendProp != null) {
				boolean showLegend = Boolean.parseBoolean(showLegendProp.getStringValue());
				ComponentKit.reloadPaperBoundsByShowLegend((JetRptChartPlatform) obj, mParams, showLegend);
			}
		}

		// Placement values are matched without regard to case: "right" gives 2 and "LEFT" gives 4,
		// an unknown value gives 0, and "Auto" skips the recalculation. Bounds are recomputed on
		// the legend's parent chart platform.
		if (obj instanceof JetRptChartLegend && propDef.get("Placement") != null) {
			PropertyImpl legendPlacementProp = ((PropertyImpl) propDef.get("Placement"));
			if (!legendPlacementProp.getValue().toString().equalsIgnoreCase("Auto")) {
				int newPlacement = 0;
				String legendPlacement = legendPlacementProp.getValue().toString();
				if (legendPlacement.equalsIgnoreCase("Top")) {
					newPlacement = 1;
				} else if (legendPlacement.equalsIgnoreCase("Right")) {
					newPlacement = 2;
				} else if (legendPlacement.equalsIgnoreCase("Bottom")) {
					newPlacement = 3;
				} else if (legendPlacement.equalsIgnoreCase("Left")) {
					newPlacement = 4;
				}
				ComponentKit.reloadPaperBoundsByLegendPlacement((JetRptChartPlatform) obj.getParent(), mParams,
				        newPlacement);
			}
		}

		// Each property goes to exactly one bucket: parent, child, render or the component itself.
		// Parent, child and own properties are checked against rpt with
		// TemplateKit.validateProperty and skipped when the check fails; render properties are not
		// checked.
		for (@SuppressWarnings("unchecked")
		Iterator<String> names = propDef.getAllPropertyNames(); names.hasNext();) {
			String name = names.next();
			PropertyImpl prop = (PropertyImpl) propDef.get(name);
			int type = prop.getType();
			Object value = prop.getValue();
			// Names containing FontSize hold points, so "12" becomes Point2Unit(12) and a blank
			// value becomes Point2Unit(0). Every other type-4 value must be a Double in inches.
			if (type == 4) { // convert points or inches to units
				if (name.indexOf("FontSize") != -1) {
					String fontSizeStr = prop.getStringValue();
					int fontSize = 0;
					if (fontSizeStr != null && fontSizeStr.trim().length() > 0)
						fontSize = Integer.parseInt(fontSizeStr);
					prop.setValue(TemplateKit.Point2Unit(fontSize));
				} else {
					prop.setValue(Unit.convertInchToUnit(((Double) value).doubleValue()));
				}
			}
			// A type-7 value is treated as an image name and copied. A copy failure throws out of
			// this method, so the whole change is rejected.
			if (type == 7) {
				copyImage(dashID, (String) value);
			}
			if (prop.isParentProperty()) {
				String parentN = prop.getParent();
				if (!TemplateKit.validateProperty(prop.getName(), parentN, rpt))
					continue;
				MultiCompPropsParamInfo parentV = mParams.get(parentN);
				// Entries for a parent are created the first time one of its properties appears
				// and are reused after that.
				if (parentV == null) {
					parentV = new MultiCompPropsParamInfo();
					parentV.setCompName(parentN);
					mParams.put(parentN, parentV);
				}
				parentV.putProperty(prop.getName(), prop.getStringValue());
				// A property flagged as changed by another gets a "true" mark plus its other-type
				// flag, so both travel with the value.
				if (prop.isChangedByOther()) {
					parentV.putMark(prop.getName(), "true");
					parentV.putChangeByFlag(prop.getName(), prop.getOtherType());
				}
			} else if (prop.isChildProperty()) {
				String childN = prop.getChild();
				if (!TemplateKit.validateProperty(prop.getName(), childN, rpt))
					continue;
				MultiCompPropsParamInfo childV = mParams.get(childN);
				if (childV == null) {
					childV = new MultiCompPropsParamInfo();
					childV.setCompName(childN);
					mParams.put(childN, childV);
				}
				childV.putProperty(prop.getName(), prop.getStringValue());
				if (prop.isChangedByOther()) {
					childV.putMark(prop.getName(), "true");
					childV.putChangeByFlag(prop.getName(), prop.getOtherType());
				}
			} else if (prop.isRenderProperty()) {
				self.putRender_property(prop.getName(), prop.getStringValue());
				if (prop.isChangedByOther()) {
					self.putRender_mark(prop.getName(), "true");
					self.putRenderChangeByFlag(prop.getName(), prop.getOtherType());
				}
			} else {
				if (!TemplateKit.validateProperty(prop.getName(), compName, rpt))
					continue;
				self.putProperty(prop.getName(), prop.getStringValue());
				// Setting Format, RowTotalOnTop or ColumnTotalOnLeft records compName in the
				// inherited fields formattedField or ctInst.
				if (prop.getName().equalsIgnoreCase("Format")) {
					formattedField = compName;
				}
				if (prop.getName().equalsIgnoreCase("RowTotalOnTop")) {
					ctInst = compName;
				}
				if (prop.getName().equalsIgnoreCase("ColumnTotalOnLeft")) {
					ctInst = compName;
				}

				if (prop.isChangedByOther()) {
					self.putMark(prop.getName(), "true");
					self.putChangeByFlag(prop.getName(), prop.getOtherType());
				}
			}
		}

		return mParams.values();
	}

	/**
	 * Copies the image from its current path to destination.
	 * 
	 * @param dashID
	 *            dash board id
	 * @param imageName
	 *            image name
	 * @throws WRException
	 *             exception occurs
	 */
	void copyImage(String dashID, String imageName) throws WRException {
		String user = E.getUserInfo().getUserID();
		String srcPath = E.getTempDir().getPath();
		// The source is the user's temp directory and the target is the dashboard's temp folder;
		// the same image name is appended to both.
		String targetPath = ResourceKit.getDTempPath(proc.getName(), dashID);

		try {
			// The name is joined to both folders, so both must contain it. A name such as
			// "../x.png" fails the check and raises code 262155.
			if (!isInsideFolder(srcPath, imageName) || !isInsideFolder(targetPath, imageName)) {
				throw new WRException(262155, "Invalid image name: " + imageName);
			}
			ResourceKit.copyResource2DashboardFolder(user, srcPath + File.separator + imageName, targetPath
			        + File.separator + imageName);
		} catch (WRException e) {
			Logger.logE(e);
			throw e;
		} catch (Exception e) {
			WRException we = new WRException(262155, e);
			Logger.logE(we);
			throw we;
		}
	}

	/**
	 * Both paths are made canonical so ".." and links are resolved before they are compared. The
	 * trailing separator on the prefix stops a sibling folder from matching: with base /d/img,
	 * /d/img2/a.png does not start with /d/img/.
	 */
	private static boolean isInsideFolder(String base, String name) throws IOException {
		String basePath = new File(base + File.separator).getCanonicalPath();
		String path = new File(base + File.separator + name).getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return path.startsWith(prefix);
	}
}

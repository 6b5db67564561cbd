/*
 * Applies a set of property changes sent by the client for one report component. doAction parses
 * the JSON in jrd_objdef. buildMultiCompPropsParamInfo then splits its properties into one
 * MultiCompPropsParamInfo per affected component, keyed by name: the target itself, plus any
 * parent or child components that some properties belong to. While building, it converts unit
 * values, copies referenced images into the report catalog folder and lets ComponentKit recompute
 * chart paper bounds for legend changes. The collected infos go to the engine in one call through
 * doAction0, and after a successful call ReportSynTool re-syncs the edited component.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.PropertiesDef;
import com.mirevo.web.beans.Property;
import com.mirevo.web.beans.PropertyImpl;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.ComponentKit;
import com.mirevo.web.modules.component.service.util.ReportSynTool;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.modules.webreport.service.WRPTServiceContext;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.json.JSONException;

import guitools.toolkit.Unit;

import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import jet.report.JetRptObject;
import jet.report.chart.JetRptChartLegend;
import jet.report.chart.JetRptChartPlatform;
import jet.reportLogic.objectInfo.MultiCompPropsParamInfo;
import jet.reportset.JetRptReport;
import jet.server.intf.resource.AdhocResourceManager;
import jet.server.jrc.security.UserDataToolkit;

/**
 * ChangePropertiesAction.
 **/
public class ChangePropertiesAction extends WRPTSAbstractAction {

	@Override
	public ActionResultImpl doAction(ActionParameter params) {
		Hashtable<String, Object> engineParams = new Hashtable<String, Object>();
		Properties props = params.getAllParameters();
		//define property in jrd_objdef
		String propDefStr = props.getProperty("jrd_objdef");
		PropertiesDef propDef = null;
		try {
			// A malformed definition is logged and returned as an error result before anything
			// reaches the engine.
			propDef = PropertiesDef.parse(propDefStr);
		} catch (JSONException e) {
			WRException we = new WRException(196610, e);
			Logger.logE(we);
			return new ActionResultImpl(we);
		}
		engineParams.put("rpt_name", E.getWebReport()
				.getCurrentReportSheet());

		String instName = propDef.getName();
		// The component name is stored under jrd_comp in the request parameters, and the sync step
		// after the engine call reads it back from there.
		props.setProperty("jrd_comp", instName);
		try {
			Collection<MultiCompPropsParamInfo> mParams = buildMultiCompPropsParamInfo(
					propDef, instName);
			MultiCompPropsParamInfo[] mParamArra = mParams
					.toArray(new MultiCompPropsParamInfo[0]);
			// Building can throw WRException when an image copy fails; it is logged and returned
			// as the result, and the engine is not called.
			engineParams.put("multiple_component_properties_info", mParamArra);
		} catch (WRException e) {
			Logger.logE(e);
			return new ActionResultImpl(e); 
		}

		// Here the container flag is sent as the string "false".
		engineParams.put("is_increase_container", "false");
		engineParams.put("OP", 115);
		// Call report API to execute change properties action.
		ActionResultImpl res = super.doAction0(engineParams);

		// Sync runs only when the engine reports error code 0. If sync then fails, its error
		// result replaces the engine's result, although the engine change has already been made.
		if(res.getErrorCode() == 0)
		{
			String target = params.getAllParameters().getProperty("jrd_comp");
			WebReport report = E.getWebReport();
			
			try{
				ReportSynTool.synEditReportObject(report, target);
			}catch (Exception e) {
				WRException we  = new WRException(16711681,e);
				Logger.logE(we);
				return new ActionResultImpl( we );
			}
		}


		return res;
	}

	/**
	 * Builds the property change infos for the component and its related components.
	 * 
	 * @param propDef
	 *            PropertiesDef
	 * @param compName
	 *            String
	 * @throws WRException
	 */
	protected Collection<MultiCompPropsParamInfo> buildMultiCompPropsParamInfo(
			PropertiesDef propDef, String compName)
			throws WRException {

		// Keyed by component name so that several properties aimed at the same parent or child
		// merge into one info. The target's own entry is put in first, so later lookups by its
		// name reuse it.
		Map<String, MultiCompPropsParamInfo> mParams = new HashMap<String, MultiCompPropsParamInfo>();
		MultiCompPropsParamInfo self = new MultiCompPropsParamInfo();
		self.setCompName(compName);
		mParams.put(compName, self);
		//Handle "Render" properties.
		if (propDef.get("renderType") != null) {
			// renderType and Src are removed from the definition so the general loop below does
			// not send them a second time. The renderType value must parse as an integer.
			int renderType = Integer.parseInt(propDef.removeProperty(
					"renderType").getStringValue());
			self.setRenderType(renderType);
			// Only render types 10 and 3 carry an image source that is handled here.
			if (renderType == 10
					|| renderType == 3) {
				Property src = propDef.removeProperty("Src");
				String imageName = src != null ? src.stringValue() : null;

				if (src != null) {
					Property fromURL = propDef.get("fromURL");
					// The image is copied from the user's ad hoc resources into the catalog folder
					// only when fromURL is present and false. When fromURL is missing no copy is
					// made, but Src is still sent. A WRException from the copy passes through
					// unchanged, and any other failure is wrapped.
					if (fromURL != null && !fromURL.booleanValue()) {
						WRPTServiceContext context = env.getServiceContext();
						AdhocResourceManager adhocManager = UserDataToolkit
								.getAdhocResourceManager(context.getJRRptServer());
						String user = env.getReportChannel().getUserInfo().getUserID();
						WebReport wrpt = E.getWebReport();

						ResourceDef catDef = wrpt.getReportInfo().getCatalogResourceDef();
						String path = null;
						try {

							path = getTargetPath(catDef, user);
							adhocManager.copyTo(user, "", imageName, path);
						} catch (WRException e) {
							throw e;
						} catch (Exception e) {
							throw new WRException(262155, e);
						}
						
						if ( src.isChangedByOther() )
						{
							self.putRender_mark(src.getName(), "true");
							self.putRenderChangeByFlag(src.getName(), src.getOtherType());
						}
					}

					self.putRender_property(src.getName(),
							src.getStringValue());
					// The capitalised FromURL entry is forwarded as a render property and removed.
					// The lowercase fromURL entry read above stays in the definition and goes
					// through the general loop.
					if(propDef.get("FromURL") != null)
					{
						Property prop = propDef.removeProperty("FromURL");
						self.putRender_property(prop.getName(),
								prop.getStringValue());
					}
				}
			}
		}
				
		//handler Chart's legend
		JetRptReport rpt = E.getWebReport().getJetRptSet().getCurReport();
		// obj is null when no component has this name, and in that case neither chart branch runs.
		JetRptObject obj = (JetRptObject) rpt.nameToObject(compName);
		
		if (obj instanceof JetRptChartPlatform)
		{
			// special treate for chart platform show/hide legend
			PropertyImpl showLegendProp = (PropertyImpl)propDef.get("ShowLegend");
			if (showLegendProp != null) {
				// Boolean.parseBoolean treats any text other than "true", in any letter case, as
				// false.
				boolean showLegend = Boolean.parseBoolean(showLegendProp.getStringValue());
				ComponentKit.reloadPaperBoundsByShowLegend((JetRptChartPlatform)obj, 
							mParams,showLegend);
			}
		}
		if (obj instanceof JetRptChartLegend && propDef.get("Placement") != null)
		{
			PropertyImpl legendPlacementProp = (PropertyImpl)propDef.get("Placement");
			// A Placement of "Auto" leaves the paper bounds alone. Top, Right, Bottom and Left map
			// to 1 to 4 without regard to case, and any other text is passed as 0. The legend's
			// parent must be a JetRptChartPlatform for the cast below.
			if (!legendPlacementProp.getValue().toString().equalsIgnoreCase("Auto")) {
				int newPlacement = 0;
				String legendPlacement = legendPlacementProp.getValue().toString();
				//legendPlacement is Top, Right, Bottom or Left
				if (legendPlacement.equalsIgnoreCase("Top")) {
					newPlacement = 1;
				}else if (legendPlacement.equalsIgnoreCase("Right")) {
					newPlacement = 2;
				}else if (legendPlacement.equalsIgnoreCase("Bottom")) {
					newPlacement = 3;
				}else if (legendPlacement.equalsIgnoreCase("Left")) {
					newPlacement = 4;
				}
				
				ComponentKit.reloadPaperBoundsByLegendPlacement((JetRptChartPlatform)obj.getParent(), 
						mParams, newPlacement);
			}
		}

		// Every property still in the definition is routed as one of four kinds: parent, child,
		// render, or the target's own property.
		Iterator<String> names = propDef.getAllPropertyNames();
		while (names.hasNext()) {
			String name = names.next();
			PropertyImpl prop = (PropertyImpl) propDef.get(name);
			int type = prop.getType();
			Object value = prop.getValue();

			//convert unit values
			if(type == 4)
			{
				// Type 4 marks unit values. Any name containing FontSize is read as points and
				// converted with TemplateKit.Point2Unit, with an empty or blank size becoming 0.
				// Every other type-4 value must be a Double in inches.
				if(name.indexOf("FontSize") != -1)
				{
					String fontSizeStr = prop.getStringValue();
					int fontSize=0;
					if(fontSizeStr != null && fontSizeStr.trim().length() > 0){
						fontSize = Integer.parseInt(fontSizeStr);
					}
					prop.setValue(TemplateKit.Point2Unit(fontSize));
				}
				else
				{
					prop.setValue(Unit.convertInchToUnit((Double)value));
				}
			}
			else if(type == 7)
			{
			    // Type 7 values must be String resource names, handed to ResourceKit together with
			    // the service context, catalog definition and user ID before the property is
			    // routed.
			    WebReport wrpt = E.getWebReport();


				WRPTServiceContext context = env.getServiceContext();
				String user = env.getReportChannel().getUserInfo().getUserID();

				ResourceDef catDef = wrpt.getReportInfo().getCatalogResourceDef();
				//copy image from user's folder to catalog folder.
				ResourceKit.copyResource2CatalogFolder(context, catDef, user, (String) value);
			}

			/**
			 * save property which should change value in another jet object
			 */
			if (prop.isParentProperty()) {
				String parentN = prop.getParent();
				// Properties that TemplateKit.validateProperty rejects for the named component are
				// skipped without any error; the same check guards child properties and the
				// target's own properties.
				if (!TemplateKit.validateProperty(prop.getName(), parentN, rpt)) {
					continue;
				}
				MultiCompPropsParamInfo parentV = mParams
						.get(parentN);
				// The parent's info is created on first use, so several properties for one parent
				// end up in one entry.
				if (parentV == null) {
					parentV = new MultiCompPropsParamInfo();
					parentV.setCompName(parentN);
					mParams.put(parentN, parentV);
				}
				parentV.putProperty(prop.getName(), prop.getStringValue());
				// A property changed by another type also gets a mark and the type of that other
				// change, so both travel with the value.
				if (prop.isChangedByOther()) {
					parentV.putMark(prop.getName(), "true");
					parentV.putChangeByFlag(prop.getName(),
							prop.getOtherType());
				}
			} else if (prop.isChildProperty()) {
				String childN = prop.getChild();
				if (!TemplateKit.validateProperty(prop.getName(), childN, rpt)) {
					continue;
				}
				MultiCompPropsParamInfo childV = mParams
						.get(childN);
				if (childV == null) {
					childV = new MultiCompPropsParamInfo();
					childV.setCompName(childN);
					mParams.put(childN, childV);
				}
				childV.putProperty(prop.getName(), prop.getStringValue());
				if (prop.isChangedByOther()) {
					childV.putMark(prop.getName(), "true");
					childV.putChangeByFlag(prop.getName(),
							prop.getOtherType());
				}

			} else if (prop.isRenderProperty()) {
				// Render properties go to the target's render map without the validateProperty
				// check applied to the other kinds.
				self.putRender_property(prop.getName(),
						prop.getStringValue());
				if (prop.isChangedByOther()) {
					self.putRender_mark(prop.getName(), "true");
					self.putRenderChangeByFlag(prop.getName(),
							prop.getOtherType());
				}
			} else {
				if (!TemplateKit.validateProperty(prop.getName(), compName, rpt)) {
					continue;
				}
				self.putProperty(prop.getName(), prop.getStringValue());
				// Changing Invisible also sends the same value as Suppressed.
				if(prop.getName().equalsIgnoreCase("Invisible"))
				{
					self.putProperty("Suppressed", prop.getStringValue());
				}
				
				if (prop.getName().equalsIgnoreCase("Format")) 
				{
					// Records the target's name in formattedField when its Format changes, and in
					// ctInst when RowTotalOnTop or ColumnTotalOnLeft changes.
					formattedField = compName;
				}
				
				if (prop.getName().equalsIgnoreCase("RowTotalOnTop"))
				{
					ctInst = compName;
				}
				
				if (prop.getName().equalsIgnoreCase("ColumnTotalOnLeft"))
				{
					ctInst = compName;
				}

				if (prop.isChangedByOther()) {					
					self.putMark(prop.getName(), "true");
					self.putChangeByFlag(prop.getName(), prop.getOtherType());
			}
			}
		}

		// The infos come back in HashMap order, which need not match the order in which they were
		// added.
		return mParams.values();

	}

	/**
	 * Returns the file path of the catalog folder for the user.
	 * 
	 * @param catDef
	 * @param user
	 * @return
	 * @throws WRException
	 */
	private String getTargetPath(ResourceDef catDef, String user) throws WRException {
		// Resolves the catalog's real path for this user, then passes it through
		// FileUtil.getFilePath to get the target path for the image copy.
		String path =  ResourceKit.getCatalogRealPath(catDef, user);		
		return FileUtil.getFilePath(path);
	}
}

/*
 * Turns a chart's drill-down map into image-map areas and writes them through this component's
 * HTML template. The map comes from the chart platform stored in the runtime context under
 * "jplatform". Each entry becomes one AreaAttrBean with a shape, coordinates and, when tips are
 * shown, a title. If the chart is interactive, the bean also gets one of four actions: a general
 * hyperlink, an X link, a Z link, or else a drill-to-detail action. The beans feed the template's
 * "areas" loop, and nothing is appended when the map is null or empty.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.AreaAttrBean;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import jet.datastream.DSChartPlatform;
import jet.datastream.JRObjectResult;
import jet.thinviewer.JReportChartPlatform;

public class ChartLink extends ComponentBase {
    public ChartLink(JRObjectResult dsObj, RuntimeInfo ctx) {
        super(dsObj, ctx);
    }


    @SuppressWarnings("rawtypes")
    public void render(RenderBuffer buf) throws WRException {
        // Paired with afterRender in the finally block, so trace timing also covers renders that
        // fail.
        super.beforeRender();
        try {
            initialize(ExportHelper.getTemplatePath(ChartLink.class.getName()));
            DSChartPlatform chartPlatform = (DSChartPlatform) dsObj;

            JReportChartPlatform jplatform = (JReportChartPlatform) ctx.get("jplatform");
            List chartLinks = jplatform.getDHtmlDrilldownMap();

            // interactive
             boolean canDetail = false;
              // These defaults hold when no child of type 72 exists: no links, and tips shown.
              boolean interactive=false;
              boolean isShowTips =true;
              Vector children = chartPlatform.getChildren();
			// Only the first child of type 72 is read, and its Interactive and ShowTips properties
			// must hold Booleans.
			for (int i = 0; i < children.size(); i++) {
				if (children.get(i) instanceof JRObjectResult) {
					JRObjectResult child = (JRObjectResult) children.get(i);
					if (child.getObjectType() == 72) {
						interactive=( (Boolean) child.getPropertyByName("Interactive").getObject()).booleanValue();
						isShowTips =((Boolean) child.getPropertyByName("ShowTips").getObject()).booleanValue();
						break;
					}
				} 
			}

            // These are declared outside the loop. In RSD mode the link and value keys are never
            // read, so they stay null for every entry.
            Object coords = null, shape = null, title = null, link = null, xLink = null, zLink = null;
            String xValue = null, zValue = null, xLinkTarget = null, zLinkTarget = null, linkTarget = null;
            java.util.Map chartLink = null;

            // Drill-to-detail needs non-RSD mode and a positive result from enableToDetail for
            // this chart.
            if(!ctx.isRsd()){
            	canDetail = ctx.enableToDetail(chartPlatform) > 0;
            }
           
            List<AreaAttrBean> areaList = new LinkedList<AreaAttrBean>();
			// One bean is added per map entry, even if the entry carries no usable key.
			for (int i = 0; chartLinks != null && i < chartLinks.size(); i++) {
				AreaAttrBean areaBean = new AreaAttrBean();

				chartLink = (java.util.Map) chartLinks.get(i);
				title = chartLink.get("title");
				coords = chartLink.get("coords");
				shape = chartLink.get("shape");
				if (!ctx.isRsd()) {
					xValue = (String) chartLink.get("xValue");
					zValue = (String) chartLink.get("zValue");
					link = chartLink.get("hyperLink");
					xLink = chartLink.get("xHyperLink");
					zLink = chartLink.get("zHyperLink");
				}

				if (shape != null) {
					areaBean.setShape((String) shape);
				}

				if (coords != null) {
					areaBean.setCoords((String) coords);
				}

				if (title != null && isShowTips ) {
					areaBean.setTitle((String) title);
				}
				if (interactive) {
					// Links are exclusive: the general hyperlink beats the X link, which beats the
					// Z link. Drill-down is tried only when none is set.
					if (link == null && xLink == null && zLink == null) {
						if (canDetail) {
							if (xValue != null) {
								xValue = ExportHelper.escape(xValue);
								// A backslash goes before each apostrophe and the value is wrapped
								// in single quotes, making it a JavaScript string argument; if
								// escape returns a'b, this gives 'a\'b'.
								xValue = "'" + xValue.replaceAll("'", "\\\\'") + "'";
							}
							if (zValue != null) {
								zValue = ExportHelper.escape(zValue);
								zValue = "'" + zValue.replaceAll("'", "\\\\'") + "'";
							}
							// If neither value is present, the area gets no href or click handler.
							if (xValue != null || zValue != null) {
								if (ctx.isPortlet()) {
									// The _time millisecond stamp makes each generated portlet URL
									// differ.
									String chartToDetailURL = ctx.getPortLetActionPath() + "&" + "jrd.param.linktype=3" + "&" + "dsid=" + ctx.getDSId(chartPlatform)
											+ "&xValue=" + (xValue == null ? "" : xValue)
											+ "&zValue=" + (zValue == null ? "" : zValue)
											+ "&_time=" + (System.currentTimeMillis());

									areaBean.setHref(chartToDetailURL);
								} else {
									areaBean.setHref("#");
									areaBean.setTarget("");
									// A missing value concatenates as the text null, which the
									// call reads as the JavaScript null literal.
									areaBean.setOnClick("chartToDetail(110,this," + xValue + "," + zValue + ");");
								}
							}
						}
					} else if (link != null) {
						linkTarget = (String) chartPlatform.getPropertyByName("HyperLinkTarget").getObject();
						// An empty target falls back to _blank when detail links pop up, else to
						// _self.
						if (linkTarget.equals("")) {
		                    if(ctx.isPopupDetailLink()){
		                        linkTarget = "_blank";
		                    }
		                    else{
		                        linkTarget = "_self";
		                    }
						}						

						if (linkTarget != null && !linkTarget.equals("")) {
							areaBean.setTarget(linkTarget);
						}

						if (ctx.isPortlet()) {
							// Ajax portlet actions use a do-nothing href and pass the parsed
							// portlet URL to the context's action function.
							if (ctx.isAjaxAction()) {
								areaBean.setHref("javascript: function _(){};");
								areaBean.setOnClick(ctx.getActionFunction() + "('" + ctx.parsePortletLinkURL("" + link) + "');");
							} else {
								areaBean.setHref(ctx.parsePortletLinkURL((String) link));
							}
						} else {
							areaBean.setHref((String) link);
						}

					} else if (xLink != null) {
						// Same target and portlet handling as the general link, using
						// XHyperLinkTarget.
						xLinkTarget = (String) chartPlatform.getPropertyByName("XHyperLinkTarget").getObject();
						if (xLinkTarget.equals("")) {
		                    if(ctx.isPopupDetailLink()){
		                        xLinkTarget = "_blank";
		                    }
		                    else{
		                        xLinkTarget = "_self";
		                    }
						}
						if (xLinkTarget != null && !xLinkTarget.equals("")) {
							areaBean.setTarget(xLinkTarget);
						}

						if (ctx.isPortlet()) {
							if (ctx.isAjaxAction()) {
								areaBean.setHref("javascript: function _(){};");
								areaBean.setOnClick(ctx.getActionFunction() + "('" + ctx.parsePortletLinkURL("" + xLink) + "');");
							} else {
								areaBean.setHref(ctx.parsePortletLinkURL("" + xLink));
							}
						} else {
							areaBean.setHref((String) xLink);
						}

					} else if (zLink != null) {
						// Same handling, using ZHyperLinkTarget.
						zLinkTarget = (String) chartPlatform.getPropertyByName("ZHyperLinkTarget").getObject();
						if (zLinkTarget.equals("")) {
			                    if(ctx.isPopupDetailLink()){
			                        zLinkTarget = "_blank";
			                    }
			                    else{
			                        zLinkTarget = "_self";
			                    }
							}
						if (zLinkTarget != null && !zLinkTarget.equals("")) {
							areaBean.setTarget(zLinkTarget);
						}

						if (ctx.isPortlet()) {
							if (ctx.isAjaxAction()) {
								areaBean.setHref("javascript: function _(){};");
								areaBean.setOnClick(ctx.getActionFunction() + "('" + ctx.parsePortletLinkURL("" + zLink) + "');");
							} else {
								areaBean.setHref(ctx.parsePortletLinkURL("" + zLink));
							}
						} else {
							areaBean.setHref((String) zLink);
						}
					}
				}
				areaList.add(areaBean);				
			}
			// The loop count is set only for a non-empty list, but the list itself is always
			// stored.
			if (areaList.size() != 0) {
                viewLogic.getViewLogic("areas").setIterations(areaList.size());
            }
            viewLogic.putContextValue("areasList", areaList);    

            if (chartLinks != null && chartLinks.size() > 0) {
                buf.append(toHTMLString());
            }
        } catch (Exception e) {
            throw new WRException(589834, e);
		} finally {
			super.afterRender();
		}
	}

    public String getObjcType() {
		return null;
	}
}

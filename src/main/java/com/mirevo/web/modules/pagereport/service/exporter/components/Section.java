/*
 * Renders one report section as HTML by filling this class's template with position, size, style,
 * border and group data, then appending it to the caller's buffer. The source is the wrapped
 * DSSection plus an optional SectionInfo stored under "sectionInfo" in the context. Each child
 * object is turned into a component by ExportHelper and rendered into a separate buffer, which
 * becomes the "content" property. Keys with a prefix such as "background/" or "containerBorder/"
 * fill named sub-blocks, and the containerBorder block is hidden through viewLogic when the
 * context has no container border. beforeRender and afterRender bracket every call, and any
 * failure is rethrown as WRException 589840.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.Component;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;
import com.mirevo.web.modules.pagereport.service.exporter.SectionInfo;

import java.awt.Color;
import java.util.Vector;

import jet.datastream.DSSection;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptSectionFooter;
import jet.report.JetRptSectionHeader;
import jet.util.Propertiable;

public class Section extends ComponentBase {
    public Section(JRObjectResult obj, RuntimeInfo info) {
        super(obj, info);
    }

    /**
     * Reads an optional SectionInfo from the context; with none, the section's own coordinates are
     * used and every SectionInfo-dependent flag defaults. Nothing reaches buf until the final
     * append, so an exception part way through leaves the caller's buffer unchanged.
     */
    public void render(RenderBuffer buf) throws WRException {
        super.beforeRender();

        try {
            // Runs before any setProperty call, so the template chosen by this class's name is
            // loaded before the properties below are filled.
            initialize(ExportHelper.getTemplatePath(Section.class.getName()));

            DSSection section = (DSSection) dsObj;
            SectionInfo secInfo = (SectionInfo) ctx.get("sectionInfo");
            JRObjectResult o = null;

            // A section that SectionInfo marks as hidden produces no output at all; the finally
            // block still calls afterRender.
            if (secInfo != null && !secInfo.isShow()) {
                return;
            }

            // -- init variables --
            int x = 0;
            int y = 0;
            boolean isHorizontal = false;

            // Without SectionInfo the component's own position is used; with it, the running
            // cursor position from SectionInfo is used instead, so sections laid out one after
            // another each get their current offset.
            if (secInfo == null) {
                x = getX();
                y = getY();
            } else {
                isHorizontal = secInfo.isHorizontal();
                x = secInfo.getCurX();
                y = secInfo.getCurY();
            }
            // Positions and sizes are in report units up to this point; everything written into
            // the template below is in pixels.
            x = unit2pixel(x);
            y = unit2pixel(y);

            int width = unit2pixel(ExportHelper.getW(section, ctx));
            int height = unit2pixel(ExportHelper.getH(section, ctx));

            // Stays -1 unless the ad hoc branch matches one of the four panel classes that assign
            // a code; -1 then selects an empty instName and "[]" for CO.
            int sectionType = -1;

            String dsid = ctx.getDSId(section);
            String clazz = ctx.getCssName(section);
            String style = ExportHelper.getStyle(section, ctx);

            DSTemplatible obj = section.getTemplate();

            // -- set values --
            setProperty("sectionCSSClass", clazz);
            setProperty("sectionID", ExportHelper
                    .prefixNaming(obj.getInstName()));

            // Borders and the "sid" group key are only produced when SectionInfo exists and the
            // context is not RSD. "sid" takes the form groupLevel,index,'groupHash',type, with
            // empty quotes when there is no group; for example, level 1, index 3 and no group give
            // 1,3,'' followed by the type.
            if (secInfo != null && !ctx.isRsd()) {
                int[] borderW = new int[4];
                // borderWidth
                if (section.getPropertyByName("BorderWidth") != null && !ctx.isIE()) {
                    int borderWidth = unit2pixel(((Number) section
                            .getPropertyByName("BorderWidth").getObject())
                            .intValue());
                    // if borderWidth > 0
                    int bIndex = 0;
                    // Each side takes the full border width when its line flag is nonzero and 0
                    // otherwise; a width of 0 or less leaves every side at 0.
                    if (borderWidth > 0) {
                        bIndex = ((Number) section.getPropertyByName("TopLine")
                                .getObject()).intValue();
                        if (bIndex != 0) {
                            borderW[0] = borderWidth;
                        } else {
                            borderW[0] = 0;
                        }

                        bIndex = ((Number) section
                                .getPropertyByName("LeftLine").getObject())
                                .intValue();
                        if (bIndex != 0) {
                            borderW[1] = borderWidth;
                        } else {
                            borderW[1] = 0;
                        }

                        bIndex = ((Number) section.getPropertyByName(
                                "BottomLine").getObject()).intValue();
                        if (bIndex != 0) {
                            borderW[2] = borderWidth;
                        } else {
                            borderW[2] = 0;
                        }

                        bIndex = ((Number) section.getPropertyByName(
                                "RightLine").getObject()).intValue();
                        if (bIndex != 0) {
                            borderW[3] = borderWidth;
                        } else {
                            borderW[3] = 0;
                        }

                    }
                }
                // group variable
                setProperty("sid",
                        new StringBuilder().append(section.groupLevel).append(
                                ",").append(secInfo.getIndex()).append(",'")
                                .append(
                                        secInfo.getGroup() == null ? ""
                                                : String.valueOf(secInfo
                                                        .getGroup().hashCode()))
                                .append("',").append(secInfo.getType())
                                .toString());
                // borderWidth
                if (!ctx.isIE()) {
                    // The order is top, left, bottom, right. For example, a 2 px border with
                    // TopLine and BottomLine set gives "2,0,2,0".
                    setProperty("borderWidth", new StringBuilder().append(
                            borderW[0]).append(",").append(borderW[1]).append(
                            ",").append(borderW[2]).append(",").append(
                            borderW[3]).toString());
                }
            }
            // The same numeric object type that the type-specific flags below test, written as a
            // string.
            setProperty("compType", String.valueOf(section.getObjectType()));
            setProperty("dsId", dsid);
            setProperty("secRect", ExportHelper
                    .wrapRectangle(x, y, width, height));
            setProperty("secStyle", style);
            String instName = section.getTemplate().getInstName();
            setProperty("panelInstName", instName);
            setProperty("blcolumns", ctx.getDCBLNames(section, instName));

            boolean isShow = true;
            // Visibility is empty for a shown section and "hidden" otherwise; with no SectionInfo
            // it is always empty.
            if (secInfo != null) {
                isShow = secInfo.isShow();
                setProperty("visibility", isShow ? "" : "hidden");
            } else {
                setProperty("visibility", "");
            }

            int type = section.getObjectType();

            // Each of the type codes 515, 519 and 518 emits its own flag, taken from SectionInfo
            // or "true" when there is none. Under RSD none of these properties is set.
            if (!ctx.isRsd()) {
                if ((type == 515)) {
                    setProperty("expand", secInfo == null ? "true" : String
                            .valueOf(secInfo.isExpand()));
                } else if (type == 519) {
                    setProperty("titleDetail", secInfo == null ? "true" : String.valueOf(secInfo.isTileDetailSection()));
                } else if (type == 518) {
                    String ewh = "";
                    if (!ctx.isRsd()) {
                        ewh = secInfo == null ? "true" : String
                                .valueOf(secInfo.isExpandWithHeader());
                    } else {
                        ewh = "true";
                    }
                    setProperty("expandWithHeader", ewh);
                }
            }

            // In ad hoc mode, each of the seven panel classes tested here marks the resize axis
            // that matches the layout direction. A horizontal layout gives isRSZX "TRUE" and a
            // vertical one gives isRSZY "TRUE". Any other template class leaves both flags empty.
            if (ctx.isAdHoc() && !ctx.isRsd()) {
                String isResizeX = "";
                String isResizeY = "";

                if ((obj instanceof JetRptSectionHeader)) {
                    sectionType = 11;
                    if (isHorizontal == true)
                        isResizeX = "TRUE";
                    else
                        isResizeY = "TRUE";
                } else if ((obj instanceof JetRptDetailPanel)) {
                    sectionType = 13;
                    if (isHorizontal == true)
                        isResizeX = "TRUE";
                    else
                        isResizeY = "TRUE";
                } else if ((obj instanceof JetRptGroupHeaderPanel)) {
                    sectionType = 14;
                    JetRptGroupHeaderPanel groupHeaderPanel = (JetRptGroupHeaderPanel) obj;
                    // The parent of a group header is expected to be a JetRptGroupPanel, and its
                    // groupBy column name is exposed as "colName".
                    JetRptGroupPanel groupPanel = (JetRptGroupPanel) groupHeaderPanel
                            .getParent();
                    String colName = groupPanel.groupBy.get();
                    setProperty("colName", colName);

                    if (isHorizontal == true)
                        isResizeX = "TRUE";
                    else
                        isResizeY = "TRUE";
                } else if ((obj instanceof JetRptSectionFooter)) {
                    sectionType = 12;
                    if (isHorizontal == true)
                        isResizeX = "TRUE";
                    else
                        isResizeY = "TRUE";
                } else if ((obj instanceof JetRptGroupFooterPanel)) {
                    if (isHorizontal == true)
                        isResizeX = "TRUE";
                    else
                        isResizeY = "TRUE";
                } else if ((obj instanceof JetRptPageHeaderPanel)) {
                    if (isHorizontal == true)
                        isResizeX = "TRUE";
                    else
                        isResizeY = "TRUE";
                } else if ((obj instanceof JetRptPageFooterPanel)) {
                    if (isHorizontal == true)
                        isResizeX = "TRUE";
                    else
                        isResizeY = "TRUE";
                }

                // Only section headers, detail panels, group headers and section footers get a
                // code here; for example, a section header yields CO "[11]" plus its instance
                // name.
                if (sectionType != -1) {
                    setProperty("instName", obj.getInstName());
                    setProperty("CO", new StringBuilder().append("[").append(
                            sectionType).append("]").toString());
                } else {
                    setProperty("instName", "");
                    setProperty("CO", "[]");
                }

                setProperty("isRSZX", isResizeX);
                setProperty("isRSZY", isResizeY);
            }

            // -- render content --
            Vector children = section.getChildren();
            // Children render in order into their own buffer. Each gets z-index cn - i, so earlier
            // children stack higher: with 3 children the values are 3, 2 and 1. A child for which
            // no component is created is skipped, but it still uses up its z-index slot.
            int cn = children.size();
            RenderBuffer contentString = new RenderBuffer(1024);

            for (int i = 0; i < cn; i++) {
                // Each child is resolved through getRealObject before a component is created for
                // it, so the component is built from the resolved object rather than the raw child
                // entry.
                o = ExportHelper.getRealObject((JRObjectResult) children
                        .elementAt(i));

                Component next = ExportHelper.createComponent(o, ctx);
                if (next != null) {
                    next.setZIndex(cn - i);
                    next.render(contentString);
                }
            }
            setProperty("content", contentString.toString());

            Propertiable background = section
                    .getPropertyByName("Background");
            // The external CSS class is read from the section's template rather than from the
            // section itself; a missing property counts as an empty string.
            Propertiable extCss = obj
            .getPropertyByName("ExternalCSSClassValue");
            String extcss = extCss == null ? "" : (String) extCss.getObject();

            // The background sub-block is filled when the section has a Color background or a
            // non-empty external CSS class.
            if (((background != null) && (background.getObject() instanceof Color))
                    || (extCss != null && !extcss.equals(""))
            ) {
                // A background-color is appended only when no external CSS class is set, so a
                // class always takes precedence over the section's own color. For example, a red
                // Background plus the class "x" yields no inline color.
                if (extCss == null || extcss.equals("")) {
                    String bgColor = ExportHelper.getColor((Color) background
                            .getObject());
                    style = new StringBuilder().append(style).append(
                            " background-color:").append(bgColor).append("; ")
                            .toString();
                }

                setProperty("background/sectionCSSClass", clazz);
                setProperty("background/sectionID", dsid);
                setProperty("background/innerRect", ExportHelper
                        .wrapRectangle(x, y, width, height));
                setProperty("background/innerVisibility", isShow ? "" : "hidden");
                setProperty("background/innerStyle", style);
            }

            // Border widths depend on layout direction: a horizontal section gets 1 px on the left
            // and right, a vertical one gets 1 px on the top and bottom. They are only set when
            // both width and height are positive.
            if (ctx.hasContainerBorder()) {
                setProperty("containerBorder/sectionID", dsid);

                if ((width > 0) && (height > 0)) {
                    boolean isH = false;
                    if (secInfo != null) {
                        isH = secInfo.isHorizontal();
                    }
                    int tw = isH ? 0 : 1;
                    int bw = isH ? 0 : 1;
                    int lw = isH ? 1 : 0;
                    int rw = isH ? 1 : 0;

                    // The container starts 1 px up and to the left. On IE it also grows by 2 px in
                    // each dimension: a 100x20 section at (10,5) gives (9,4,102,22) on IE and
                    // (9,4,100,20) elsewhere.
                    setProperty("containerBorder/conRect", ExportHelper
                            .wrapRectangle(x - 1, y - 1, ctx.isIE()?width + 2: width, ctx.isIE()?height + 2:height));

                    // A header panel loses its top and left edges. A vertical header therefore
                    // ends with top 0, bottom 1, left 0, right 0, and a horizontal one with 0, 0,
                    // 0, 1.
                    if (obj instanceof JetRptHeaderPanel) {
                        lw = 0;
                        tw = 0;
                        setProperty("containerBorder/conBTW", new StringBuilder().append(tw).append("px").toString());
                        setProperty("containerBorder/conBBW", new StringBuilder().append(bw).append("px").toString());
                        setProperty("containerBorder/conBLW", new StringBuilder().append(lw).append("px").toString());
                        setProperty("containerBorder/conBRW", new StringBuilder().append(rw).append("px").toString());

                    } else if (obj instanceof JetRptFooterPanel) {
                        setProperty("containerBorder/conBTW", "1px");
                        setProperty("containerBorder/conBBW", "1px");
                        setProperty("containerBorder/conBLW", "0px");
                        setProperty("containerBorder/conBRW", "0px");
                    }
                    // The hidden value carries a leading space (" hidden"), unlike the "hidden"
                    // used for the section's own visibility.
                    setProperty("containerBorder/conVisibility", isShow ? ""
                            : " hidden");
                }
            } else {
                viewLogic.getViewLogic("containerBorder").setVisible(false);
            }

            buf.append(toHTMLString());
        } catch (Exception e) {
            // Casts, number conversions and missing properties above all end up here, wrapped with
            // the same code 589840.
            throw new WRException(589840, e);
        } finally {
            super.afterRender();
        }
    }

    /**
     * Always returns null for this component.
     */
    public String getObjcType() {
        return null;
    }
}

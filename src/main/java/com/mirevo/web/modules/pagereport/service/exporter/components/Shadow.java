/*
 * Renders the drop shadow of a report object as an HTML box filled from this class's template. The
 * shadow rectangle comes from the context keys shadowLeft, shadowTop, shadowWidth and
 * shadowHeight, already in pixels, and is shifted and shrunk by the default shadow width. When the
 * context is writing a form, the SectionInfo of the enclosing section is looked up in the
 * context's groups to supply a parent id and a visibility style. Failures are rethrown as
 * WRException 589842.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;
import com.mirevo.web.modules.pagereport.service.exporter.SectionInfo;

import guitools.PainterConstants;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.datastream.DSBody;
import jet.datastream.DSSection;
import jet.datastream.JRObjectResult;
import jet.util.Propertiable;

public class Shadow extends ComponentBase {
    public Shadow(JRObjectResult obj, RuntimeInfo info) {
        super(obj, info);
    }

    /**
     * The four shadow keys must hold Integers; an absent key fails on unboxing and surfaces as
     * WRException 589842.
     */
    public void render(RenderBuffer buf) throws WRException {
        super.beforeRender();

        try {
            initialize(ExportHelper.getTemplatePath(Shadow.class.getName()));

            int x = (Integer) ctx.get("shadowLeft");
            int y = (Integer) ctx.get("shadowTop");
            int width = (Integer) ctx.get("shadowWidth");
            int height = (Integer) ctx.get("shadowHeight");

            // Shifts the box right and down by one shadow width, so it sits offset behind the
            // object.
            x += unit2pixel(PainterConstants.DEFAULT_SHADOW_WIDTH);
            y += unit2pixel(PainterConstants.DEFAULT_SHADOW_WIDTH);

            // IE shrinks each dimension by one shadow width, other browsers by two. If that width
            // is 3 px, a width of 100 becomes 97 on IE and 94 elsewhere.
            width -= (ctx.isIE() ? (unit2pixel(PainterConstants.DEFAULT_SHADOW_WIDTH))
                    : (2 * unit2pixel(PainterConstants.DEFAULT_SHADOW_WIDTH)));
            height -= (ctx.isIE() ? (unit2pixel(PainterConstants.DEFAULT_SHADOW_WIDTH))
                    : (2 * unit2pixel(PainterConstants.DEFAULT_SHADOW_WIDTH)));

            int shadoww = unit2pixel(PainterConstants.DEFAULT_SHADOW_WIDTH);

            String pid = "";
            String visibility = "";
            boolean writeForm = ctx.isWritingForm();
            Hashtable groups = ctx.getGroups();

            JRObjectResult obj = (JRObjectResult) dsObj;

            if (writeForm) {
                Enumeration keys = groups.keys();
                Hashtable params = null;
                // walk up to the enclosing section or body
                JRObjectResult parent = (JRObjectResult) obj.getParent();
                // Climbs parents until it reaches a DSSection or a DSBody; the id of whichever it
                // stops at is what the group tables are searched for.
                while (!(parent instanceof DSSection)) {
                    if (parent instanceof DSBody)
                        break;
                    parent = (JRObjectResult) parent.getParent();
                }

                // Each groups value is an Object[] whose element 1 is a Hashtable of SectionInfo
                // keyed by DS id. The first table that contains the parent's id decides the
                // result, and the loop stops there.
                while (keys.hasMoreElements()) {
                    params = (Hashtable) ((Object[]) groups.get(keys
                            .nextElement()))[1];
                    if (params.get(ctx.getDSId(parent)) != null) {
                        SectionInfo secInfo = (SectionInfo) params.get(ctx
                                .getDSId(parent));
                        params = null;
                        if (secInfo != null) {
                            boolean isShow = true;
                            // For type code 515 only the parent's visibility counts, for 519 and
                            // 518 both the section's own and the parent's must be shown, and any
                            // other type stays visible.
                            if (secInfo.getType() == 515) {
                                isShow = secInfo.isShowParent();
                            } else if (secInfo.getType() == 519 || secInfo.getType() == 518) {
                                isShow = secInfo.isShow() && secInfo.isShowParent();
                            }
                            pid = secInfo.getDsid();
                            secInfo = null;
                            // Produces " visibility:hidden; " or " visibility:; ", which is empty
                            // when shown.
                            visibility = new StringBuilder().append(
                                    " visibility:").append(isShow ? "" : "hidden").append("; ").toString();
                            break;
                        }
                    }
                }
            }

            StringBuffer styleBuffer = new StringBuffer(128);
            int adjust = 0;
            String shadowColor = null;

            Propertiable prop = obj
                    .getPropertyByName("ShadowColor");
            // A ShadowColor that is absent or not a Color leaves bdcolor empty.
            if (prop != null && (prop.getObject() instanceof Color)) {
                shadowColor = ExportHelper.getColor((Color) prop
                        .getObject());
            }

            setProperty("dsId", ctx.getDSId(obj));
            setProperty("pid",  pid.equals("") ? "" : pid);
            setProperty("visibility", visibility);
            setProperty("rect", ExportHelper.wrapRectangle(x, y, width
                    + adjust, height + adjust));
            // CSS border widths in top, right, bottom, left order, so only the right and bottom
            // edges are drawn; a 3 px shadow gives "0px 3px 3px 0px;".
            setProperty("bwrect", new StringBuilder().append("0px ").append(
                    shadoww).append("px ").append(shadoww)
                    .append("px 0px;").toString());
            setProperty("bdcolor", shadowColor == null ? "" : shadowColor);
            // The z-index is whatever the parent section assigned through setZIndex before render.
            setProperty("zindex", String.valueOf(getZIndex()));
            buf.append(toHTMLString());
        } catch (Exception e) {
            throw new WRException(589842, e);
        } finally {
            super.afterRender();
        }
    }

    public String getObjcType() {
        return null;
    }
}

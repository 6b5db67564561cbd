/*
 * Renders a tabular block as an absolutely positioned HTML container. Its geometry and z-index are
 * folded into the style attribute, and each child is rendered in order into the tabularCells
 * property. In ad hoc mode outside RSD it adds resize flags and a level name, plus a move flag for
 * one position value. It also fills or hides an optional container border drawn one pixel outside
 * the block.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.util.Vector;

import jet.datastream.DSTabular;
import jet.datastream.JRObjectResult;
import jet.report.JRObjectTemplate;

public class Tabular extends ComponentBase {

    public Tabular(JRObjectResult obj, RuntimeInfo info) {
        super(obj, info);
    }

    @Override
    public void render(RenderBuffer buf) throws WRException {
        super.beforeRender();

        try {
            initialize(ExportHelper.getTemplatePath(Tabular.class.getName()));
            DSTabular tabular = (DSTabular) dsObj;

            String instName = tabular.getTemplate().getInstName();
            String objtype = "tabular";
            String dsid = ctx.getDSId(tabular);
            int x = geom.getX();
            int y = geom.getY();
            int width = geom.getW();
            int height = geom.getH();
            String clazz = ctx.getCssName(tabular);
            String style = ExportHelper.getStyle(tabular, ctx);

            setProperty("instName", instName);
            setProperty("cssClass", clazz);
            setProperty("compType", String.valueOf(tabular.getObjectType()));
            setProperty("objType", objtype);
            setProperty("dsId", dsid);

            // The rectangle from geom and the current z-index are appended after ExportHelper's
            // style, then the whole string is wrapped as a style="..." attribute.
            style += (ExportHelper.wrapRectangle(x, y, width, height)
                    + ExportHelper.wrapKeyValuePair("z-index", String.valueOf(getZIndex()), ":"));
            setProperty("cssStyle", ExportHelper.wrapKeyValuePair("style", style, "="));
            
            // All four resize flags are set together, and the level name goes through
            // ExportHelper's prefixing.
            if (ctx.isAdHoc() && !ctx.isRsd()) {
                setProperty("isRSZ", "TRUE");
                setProperty("isRSZX", "TRUE");
                setProperty("isRSZY", "TRUE");
                setProperty("isRSZB", "TRUE");
                setProperty("level", ExportHelper.prefixNaming("componentDiv"));
                // The move flag depends only on the template's position value; other values leave
                // it unset.
                if (((JRObjectTemplate) tabular.getTemplate()).position.intValue() == 2) {
                    setProperty("isCanMove", "TRUE");
                }
            }

            JRObjectResult o = null;
            Vector children = tabular.getChildren();
            int cn = children.size();
            
            RenderBuffer contentString = new RenderBuffer();
            // Each child is resolved with getRealObject and rendered by the component ExportHelper
            // creates for it, in child order, into one buffer.
            for (int i = 0; i < cn; i++) {
                o = ExportHelper.getRealObject((JRObjectResult) children.elementAt(i));
                ExportHelper.createComponent(o, ctx).render(contentString);
            }
            setProperty("tabularCells", contentString.toString());
            
            // The border box sits one pixel up and left of the block. For IE it is also two pixels
            // wider and taller. Example: x 10, y 20, width 200, height 100 place it at 9,19, sized
            // 202 by 102 for IE and 200 by 100 otherwise.
            if (ctx.hasContainerBorder()) {
                StringBuilder cbcss = new StringBuilder();
                cbcss.append("position:absolute; ")
                     .append("border-top-width:1px; ")
                     .append("border-bottom-width:1px; ")
                     .append("border-left-width:1px; ")
                     .append("border-right-width:1px;")
                     
                     .append(ExportHelper.wrapRectangle(x - 1,
                                                        y - 1, 
                                                        ctx.isIE() ? width + 2 : width, 
                                                        ctx.isIE() ? height + 2 : height))
                     .append("overflow:hidden; ");
                setProperty("containerBorder/cbcssStyle", cbcss.toString());
            } else {
              // Without a container border, the template's containerBorder part is hidden rather
              // than left empty.
              viewLogic.getViewLogic("containerBorder").setVisible(false);

            }
            buf.append(toHTMLString());
            
        } catch (Exception e) {
            // Any failure in building the properties or rendering children is rethrown as
            // WRException with this component's code; afterRender still runs in finally.
            throw new WRException(589846, e);
        } finally {
            super.afterRender();
        }
    }

    public String getObjcType() {
        return null;
    }
}

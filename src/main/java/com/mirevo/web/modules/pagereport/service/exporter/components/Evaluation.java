/*
 * Renders an evaluation notice box that shows three messages looked up through JResource (the
 * "Sale", "homeURL" and "SalePhone" keys) in this component's template. The box is placed from the
 * context's "validArea" rectangle and an "index" value. beforeRender and afterRender bracket the
 * work, and afterRender sits in a finally block so it runs even when rendering throws.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import guitools.toolkit.Unit;

import java.awt.Rectangle;

import jet.JResource;
import jet.datastream.JRObjectResult;

public class Evaluation extends ComponentBase {
    public Evaluation(JRObjectResult jtObj, RuntimeInfo ctx) {
        super(jtObj, ctx);
    }

    public void render(RenderBuffer buf) throws WRException {
        super.beforeRender();
        try {
            initialize(ExportHelper.getTemplatePath(Evaluation.class.getName()));
            Rectangle validArea = (Rectangle) ctx.get("validArea");
            int index = (Integer) ctx.get("index");
            // The valid area's x goes through unit2pixel, while the offset is given in inches and
            // converted directly. Each index step moves the box 3 inches right and 2 inches down,
            // so index 1 puts it at validArea.x plus 3.5 inches and 2 inches from the top.
            int x = unit2pixel(validArea.x) + Unit.convertInchToPixel(0.5 + index * 3);
            int y = Unit.convertInchToPixel(index * 2);

            String mail = JResource.getMessage("Sale");
            String url = JResource.getMessage("homeURL");
            String phone = JResource.getMessage("SalePhone");

            setProperty("mail", mail);
            setProperty("url", url);
            setProperty("phone", phone);
            // The box is a fixed 256 pixels wide and one third of an inch high, whatever the
            // message lengths.
            setProperty("rect", ExportHelper.wrapRectangle(x, y, 256, Unit.convertInchToPixel(0.33)));
            setProperty("fontFamily", ExportHelper.getFontName("Arial Narrow", false, false));
            buf.append(toHTMLString());
        } catch (Exception e) {
            throw new WRException(589837, e);
        } finally {
            super.afterRender();
        }
    }

    public String getObjcType() {
        return null;
    }
}

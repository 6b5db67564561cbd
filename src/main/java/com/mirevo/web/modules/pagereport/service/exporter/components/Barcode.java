/*
 * Renders one barcode field of a page report as HTML. It loads the component template, stores the
 * barcode image through the runtime context to get a source path, and fills template properties
 * with the position, link wrapper, title, value and client actions. The result is then appended to
 * the buffer. Rendering is bracketed by beforeRender and afterRender, and any failure is wrapped
 * in a WRException.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.datastream.render.RenderBarCode;
import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;

public class Barcode extends ComponentBase {

    public Barcode(JRObjectResult obj, RuntimeInfo info) {
        super(obj, info);
    }

    @Override
    public void render(RenderBuffer buf) throws WRException {

        super.beforeRender();
        try {
            initialize(ExportHelper.getTemplatePath(Barcode.class.getName()));

            DSField barcode = (DSField) dsObj;
            String id = barcode.getTemplate().getInstName();
            RenderBarCode barCode = (RenderBarCode) barcode.getRender();

            java.awt.Image img = barCode.getImage();
            // Without an image nothing is appended, but the finally block still calls afterRender.
            if (img == null) {
                return;
            }

            String value = (String) barcode.getPropertyByName("Message").getObject();
            String title = (String) barcode.getPropertyByName("rTitle").getObject();

            String bPath = ctx.buildDynamicSrc(img);
            int[] borderWidth = ctx.getBorderWidthArray();
            // Positions are converted to pixels and shifted back by the border widths, index 1 for
            // x and index 0 for y; for example, x = 100 px with a border of 2 gives bx = 98.
            int bx = unit2pixel(barCode.getX()) - borderWidth[1];
            int by = unit2pixel(barCode.getY()) - borderWidth[0];
            int bWidth = unit2pixel(barCode.getWidth());
            int bHeight = unit2pixel(barCode.getHeight());

            StringBuffer hd = new StringBuffer();
            boolean isLink = ctx.buildRenderHeaderTag(hd, barcode);

            setProperty("head", hd.toString());
            setProperty("isPointer", isLink ? " cursor:pointer;" : "");
            setProperty("rect", ExportHelper.wrapRectangle(bx, by, bWidth, bHeight));

            setProperty("id", id);

            setProperty("barcodeTitle", title);
            setProperty("barcodeSrc", bPath);
            setProperty("isBarcodePointer", isLink ? " cursor:pointer;" : "");
            // The inner image is placed at 0,0 inside the outer rectangle, so only the outer rect
            // carries the page position.
            setProperty("barcodeRect", ExportHelper.wrapRectangle(0, 0, bWidth, bHeight));
            setProperty("barcodeValue", ExportHelper.transactValueStr(value));

            // Actions come only from a non-RSD context whose template has a JetRptMode, and each
            // action pair is written as key=value text; otherwise the actions section of the view
            // logic is hidden.
            JetRptMode mode = null;
            if (!ctx.isRsd()) {
                mode = ((JRObjectTemplate) barcode.getTemplate()).getJetRptMode();
            }

            if (mode != null) {
                RptRenderer r = mode.getCurrentRender();
                String[][] acts = ctx.buildActionList(r, ctx.getDSId(barcode));
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < acts.length; i++) {
                    sb.append(ExportHelper.wrapKeyValuePair(acts[i][0], acts[i][1], "="));
                }
                setProperty("actions", sb.toString());
            } else {
                viewLogic.getViewLogic("actions").setVisible(false);
            }

            // The tail follows the same isLink flag that was returned when the head was built, so
            // a link head gets </a> and any other head gets </div>.
            if (isLink) {
                setProperty("tail", "</a>");
            } else {
                setProperty("tail", "</div>");
            }

            buf.append(toHTMLString());
        } catch (Exception e) {
            throw new WRException(589856, e);
        } finally {
            super.afterRender();
        }
    }

    public String getObjcType() {
        return "render_barcode";
    }
}

/*
 * Renders a report button field as HTML. It reads the field's render box, name, text, title and
 * Disabled flag, and fills template properties for the outer link or div wrapper and the inner
 * button. Client actions are added when a report mode is available, and the result is appended to
 * the buffer. A one-shot "type" value in the runtime context can override the button type.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.datastream.render.RenderButton;
import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;

public class Button extends ComponentBase {

    public Button(JRObjectResult obj, RuntimeInfo ctx) {
        super(obj, ctx);
    }

    @Override
    public void render(RenderBuffer buf) throws WRException {
        
        super.beforeRender();
        try {
            initialize(ExportHelper.getTemplatePath(Button.class.getName()));

            DSField field = (DSField) dsObj;
            String id = field.getTemplate().getInstName();
            String name = (String) field.getPropertyByName("Name").getObject();
            int[] borderWidth = ctx.getBorderWidthArray();
            RenderButton button = (RenderButton) field.getRender();

            int x = unit2pixel(button.getX()) - borderWidth[1];
            int y = unit2pixel(button.getY()) - borderWidth[0];
            // Unlike x and y, width and height grow by the borders on both sides; a 50 px wide
            // button with borders {1,2,1,2} is 54 px wide and starts 2 px further left.
            int width = unit2pixel(button.getWidth()) + borderWidth[1] + borderWidth[3];
            int height = unit2pixel(button.getHeight()) + borderWidth[0] + borderWidth[2];

            String value = ExportHelper.getRealText(field);
            boolean disabled = ((Boolean) field.getPropertyByName("Disabled").getObject()).booleanValue();
            String title = (String) field.getPropertyByName("rTitle").getObject();
            String style = ExportHelper.getStyle(field, ctx);
            StringBuffer hd = new StringBuffer();
            boolean isLink = ctx.buildRenderHeaderTag(hd, field);

            setProperty("head", hd.toString());
            setProperty("isPointer", isLink ? " cursor:pointer;" : "");
            setProperty("rect", ExportHelper.wrapRectangle(x, y, width, height));

            setProperty("id", id);

            // A "type" placed in the context before this call applies to this button only, since
            // it is cleared right after it is read; without it the type defaults to "button".
            String type = (String) ctx.get("type");
            if (type == null) {
                setProperty("type", "button");
            } else {
                setProperty("type", type);
            }
            ctx.put("type", null);

            setProperty("name", name == null ? "" : name);
            setProperty("class", ctx.getCssName(field));
            setProperty("isButtonPointer", isLink ? " cursor:pointer;" : "");
            setProperty("style", style);
            // The inner button sits at 0,0 and fills the whole outer rectangle, including its
            // border allowance.
            setProperty("buttonRect", ExportHelper.wrapRectangle(0, 0, width, height));
            setProperty("title", title);
            setProperty("value", ExportHelper.transactValueStr(value));
            // Disabled is read as a Boolean property and turned into either the attribute word or
            // an empty string.
            setProperty("isDisable", disabled ? "disabled" : "");

            JetRptMode mode = null;
            if (!ctx.isRsd()) {
                mode = ((JRObjectTemplate) field.getTemplate()).getJetRptMode();
            }

            // Actions come only from a non-RSD context whose template has a JetRptMode, with each
            // action pair written as key=value.
            if (mode != null) {
                RptRenderer r = mode.getCurrentRender();
                String[][] acts = ctx.buildActionList(r, ctx.getDSId(field));
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < acts.length; i++) {
                    sb.append(ExportHelper.wrapKeyValuePair(acts[i][0], acts[i][1], "="));
                }
                setProperty("actions", sb.toString());
            }

            if (isLink) {
                setProperty("tail", "</a>");
            } else {
                setProperty("tail", "</div>");
            }

            buf.append(toHTMLString());
        } catch (Exception e) {
            throw new WRException(589857, e);
        } finally {
            super.afterRender();
        }
    }

    /**
     * Returns null, so this component reports no object type.
     */
    public String getObjcType() {
        return null;
    }
}

/*
 * Renders the report body container as HTML. It sets the body's CSS class, id, style and position,
 * then renders each child component into a separate buffer. That buffer's text becomes the
 * reportBody property before the filled template is appended to the output.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.Component;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.util.Vector;

import jet.datastream.DSBody;
import jet.datastream.JRObjectResult;

public class Body extends ComponentBase {

	public Body(JRObjectResult o, RuntimeInfo info) {
		super(o, info);
	}

	@Override
	public void render(RenderBuffer buf) throws WRException {
		super.beforeRender();
		try {
			initialize(ExportHelper.getTemplatePath(Body.class.getName()));

			DSBody body = (DSBody) dsObj;
			String clazz = ctx.getCssName(body);
			String style = ExportHelper.getStyle(body, ctx);
			String pos = ExportHelper.wrapRectangle(geom.getX(), geom.getY(), geom.getW(), geom.getH());
			// The body's own style, its absolute rectangle and overflow:visible are merged into a
			// single style attribute.
			style = ExportHelper.wrapKeyValuePair("style", style + pos + ";overflow:visible", "=");
			setProperty("bodyCSSClass", clazz);
			setProperty("bodyID", ExportHelper.prefixNaming(body.getTemplate().getInstName()));
			setProperty("objType", "dsbody");
			setProperty("compType", String.valueOf(body.getObjectType()));
			setProperty("bodydsid", ctx.getDSId(body));
			setProperty("bodyStyle", style);
			setProperty("panelInstName", "");
			setProperty("isRSZY", "TRUE");

			JRObjectResult o = null;
			RenderBuffer reportBody = new RenderBuffer();
			Vector children = body.getChildren();
			int cn = children.size();
			for (int i = 0; i < cn; i++) {
				// Each child is resolved with getRealObject before a component is built for it,
				// and children that yield no component are skipped.
				o = ExportHelper.getRealObject((JRObjectResult) children.elementAt(i));
				Component next = ExportHelper.createComponent(o, ctx);
				if (next != null) {
					// Earlier children get a higher z-index: with three children the first gets 3
					// and the last gets 1.
					next.setZIndex(cn - i);
					next.render(reportBody);
				}
			}
			setProperty("reportBody", reportBody.toString());

			buf.append(toHTMLString());
		} catch (Exception e) {
			throw new WRException(589833, e);
		} finally {
			super.afterRender();
		}
	}

	public String getObjcType() {
		return "dsbody";
	}
}

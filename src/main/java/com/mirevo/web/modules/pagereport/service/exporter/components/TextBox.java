/*
 * Renders a text box container: it fills its template with class, id, style and rectangle, then
 * renders every child component into a nested buffer that becomes the content. Its own z-index is
 * whatever the enclosing container's loop set through setZIndex before calling render.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.Component;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.util.Vector;

import jet.datastream.DSTextBox;
import jet.datastream.JRObjectResult;

/**
 * Render a <CODE>DSTextBox</CODE> object to HTML.
 * 
 */

public class TextBox extends ComponentBase {
	/**
	 * Construct a <CODE>TextBox</CODE> object.
	 * 
	 * @param obj
	 *            DSTextBox
	 */
	public TextBox(JRObjectResult obj, RuntimeInfo info) {
		super(obj, info);
	}

	/**
	 * Render JRBox to HTML.
	 * 
	 * @param buf
	 *            output buffer
	 * @throws WRException
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void render(RenderBuffer buf) throws WRException {
		super.beforeRender();
		try {
			this.initialize(ExportHelper
					.getTemplatePath(TextBox.class.getName()));

			DSTextBox textBox = (DSTextBox) this.dsObj;
			String dsid = ctx.getDSId(textBox);
			int x = geom.getX();
			int y = geom.getY();
			int width = geom.getW();
			int height = geom.getH();
			String clazz = ctx.getCssName(textBox);

			String style = ExportHelper.getStyle(textBox, ctx);
			// Containers such as TabularCell and this class give each child the child count minus
			// its index, and that value is what getZIndex returns here.
			style += " z-index:" + getZIndex() + "; ";

			this.setProperty("cssClass", clazz);
			this.setProperty("id", ExportHelper.prefixNaming(""));
			this.setProperty("compType", String.valueOf(textBox.getObjectType()));
			this.setProperty("dsId", dsid);
			this.setProperty("style", style);
			this.setProperty("rect", ExportHelper.wrapRectangle(x, y, width,
					height));

			JRObjectResult o = null;

			Vector children = textBox.getChildren();
			int cn = children.size();

			RenderBuffer contentString = new RenderBuffer(1024);

			// Children for which createComponent returns null are skipped. Three children get
			// z-indexes 3, 2 and 1, so earlier ones draw on top.
			for (int i = 0; i < cn; i++) {
				o = ExportHelper.getRealObject((JRObjectResult) children
						.elementAt(i));
				Component next = ExportHelper.createComponent(o, ctx);

				if (next != null) {
					next.setZIndex(cn - i);
					next.render(contentString);
				}
			}

			this.setProperty("content", contentString.toString());

			buf.append(this.toHTMLString());
		} catch (Exception e) {
			throw new WRException(589854, e);
		} finally {
			super.afterRender();
		}
	}

	public String getObjcType() {
		return null;
	}
}

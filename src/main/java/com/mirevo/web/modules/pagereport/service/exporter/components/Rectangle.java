/*
 * Renders a rectangle object by loading its template and appending the template's HTML; no
 * properties are set, so the output depends only on the template.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import jet.datastream.DSField;
import jet.datastream.JRObjectResult;

public class Rectangle extends ComponentBase {

	public Rectangle(JRObjectResult obj, RuntimeInfo info) {
		super(obj, info);
	}

	@Override
	public void render(RenderBuffer buf) throws WRException {
		super.beforeRender();
		try {
			initialize(ExportHelper.getTemplatePath(Rectangle.class
					.getName()));

			// The cast requires the object to be a DSField; a mismatch ends in WRException 589871.
			DSField rectangle = (DSField) dsObj;

			buf.append(toHTMLString());
		} catch (Exception e) {
			throw new WRException(589871, e);
		} finally {
			super.afterRender();
		}
	}

	public String getObjcType() {
		return null;
	}
}

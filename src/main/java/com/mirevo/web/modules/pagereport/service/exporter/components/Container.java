/*
 * Turns a container result object into HTML in a RenderBuffer. An object of type 16385 is handed
 * whole to a VOTable. Any other container yields only a rectangle filled with its background
 * color, drawn through VOTable.drawRectangle. beforeRender and afterRender bracket the work, and
 * the finally block runs afterRender even when rendering throws.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import guitools.PainterConstants;

import java.awt.Color;

import jet.JDException;
import jet.datastream.DSContainer;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;

public class Container extends ComponentBase {
	public Container(JRObjectResult obj, RuntimeInfo info) {
		super(obj, info);
	}

	/**
	 * dispatch render() to different container.
	 */
	public void render(RenderBuffer buf) throws WRException {
		super.beforeRender();
		int type;
		try {
			DSContainer container = (DSContainer)dsObj;
			type = container.getObjectType();
			switch (type) {
				case 16385:
					VOTable votab = new VOTable((JRObjectResult)dsObj, ctx);
					votab.render(buf);
					break;
				default:
					buf.append(fillBackground(container));
					break;
			}
		} catch (WRException we) {
			// A WRException is rethrown unchanged so it keeps its own code; any other exception is
			// wrapped with code 16711681.
			throw (we);
		} catch (Exception e) {
			throw new WRException(16711681, e);
		} finally {
			super.afterRender();
		}
	}

	private String fillBackground(JRVisiableResult obj) throws WRException {
		Color bgcolor = obj.getTemplate().getBackground(obj);
		StringBuffer buffer = new StringBuffer(256);
		// A null background color means there is nothing to paint, so an empty string is appended
		// and no VOTable is built.
		if (bgcolor == null) {
			//no background will fill in 
			return "";
		}

		int left = unit2pixel(ExportHelper.getX(obj, ctx));
		int top = unit2pixel(ExportHelper.getY(obj, ctx));
		int width = obj.getWidth();
		int height = obj.getHeight();
		// For a shadowed object, the shadow width is taken off the size while it is still in
		// report units, before pixel conversion, so the fill covers the body and not the shadow.
		if (obj.getTemplate().getShadow(obj)) {
			width -= PainterConstants.DEFAULT_SHADOW_WIDTH;
			height -= PainterConstants.DEFAULT_SHADOW_WIDTH;
		}
		width = unit2pixel(width);
		height = unit2pixel(height);

		java.awt.Rectangle rect = new java.awt.Rectangle(left, top, width, height);

		try {
			VOTable votab = new VOTable((JRObjectResult)dsObj, ctx);
			buffer.append(votab.drawRectangle(rect, null, bgcolor));
		} catch (JDException e) {
			throw new WRException(589826, e);
		}
		return (buffer.toString());
	}

    public String getObjcType() {
	    return null;
    }

}

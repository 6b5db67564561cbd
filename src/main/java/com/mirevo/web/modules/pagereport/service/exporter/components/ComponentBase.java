/*
 * Renders one data-stream object to HTML through a text template, as the common base of report
 * components. The constructor converts the object's position and size from report units to pixels
 * and registers the object and its template in RuntimeInfo. Subclasses call beforeRender, then
 * initialize with their template path, then fill named views with setProperty, setVisible or
 * setIterations. They emit the result with toHTMLString and call afterRender in a finally block.
 * buildFieldTextStyle turns a field's font, colour, alignment and decoration properties into
 * inline CSS.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.Component;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.OptionEx;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.awt.Color;
import java.io.IOException;
import java.io.StringWriter;
import java.text.ParseException;
import java.util.List;

import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.report.JetRptObject;
import jet.util.Propertiable;

abstract public class ComponentBase implements Component {
	protected RuntimeInfo ctx;
	protected Object dsObj;
	protected Geometric geom;
	protected int zindex;
	
	/**
	 * Both fields stay null until initialize runs, and every template method below needs them.
	 */
	protected Templates          template;
	protected ViewLogic          viewLogic;

	public ComponentBase(Object dsObj, RuntimeInfo ctx) {
		this.dsObj = dsObj;
		this.ctx = ctx;
		this.geom = new GeometricImpl();
		// Objects that are not JRObjectResult are neither measured nor registered, so their
		// geometry stays 0.
		if (dsObj instanceof JRObjectResult) {
			geom.setX(unit2pixel(getX()));
			geom.setY(unit2pixel(getY()));
			geom.setW(unit2pixel(getW()));
			geom.setH(unit2pixel(getH()));
			
			JRObjectResult o = (JRObjectResult) dsObj;
			ctx.putDSObject(o);
			ctx.putDSTemplate((JetRptObject)o.getTemplate());
		}
	}

	/**
	 * Shared by beforeRender and afterRender; the cost is only meaningful when both run on this
	 * instance in that order.
	 */
	private long __startTime;

	public final void beforeRender() {
		// Logging happens only when the global trace flag is on and ExportHelper selects this
		// object.
		if (Logger.T && ExportHelper.needTrace(dsObj)) {
			__startTime = System.currentTimeMillis();
			StringBuilder buf = new StringBuilder();
			buf.append("B-").append('0').append('-').append("Render ").append(dsObj.getClass().getSimpleName())
					.append('@').append(Integer.toHexString(dsObj.hashCode()));
			Logger.logT(buf);
		}
	}

	public final void afterRender() {
		if (Logger.T && ExportHelper.needTrace(dsObj)) {
			long cost = System.currentTimeMillis() - __startTime;
			StringBuilder buf = new StringBuilder();
			buf.append("A-").append('*').append('-').append("Render ").append(dsObj.getClass().getSimpleName())
					.append('@').append(Integer.toHexString(dsObj.hashCode()));
			buf.append(" cost=").append(cost).append("ms");
			Logger.logT(buf);
		}
	}

	public final String getCompName() {
		if (dsObj instanceof JRObjectResult) {
			return ((JRObjectResult) dsObj).getTemplate().getInstName();
		} else {
			// Objects without a template are named by class and hex hash; for example, hash 255
			// gives Name@ff.
			return dsObj.getClass().getSimpleName() + '@' + Integer.toHexString(dsObj.hashCode());
		}
	}
	
	public final String getCompType() {
        if(dsObj instanceof JRObjectResult){
            return Integer.toString(((JRObjectResult) dsObj).getTemplate().getObjectType());
        }
        else {
            return "-1";
        }
    }

	public final String getDSID() {
		if (dsObj instanceof JRObjectResult) {
			return ctx.getDSObjectID((JRObjectResult) dsObj);
		} else {
			return "unknown-dsid";
		}
	}

	public final String getCssName() {
		if (dsObj instanceof JRObjectResult) {
			return ctx.getCssName((JRObjectResult) dsObj);
		} else {
			return "unknown-class";
		}
	}

	public final String getStyle() {
		if (dsObj instanceof JRObjectResult) {
			return ExportHelper.getStyle((JRObjectResult) dsObj, ctx);
		} else {
			return "";
		}
	}

	public final int unit2pixel(int unit) {
		return ExportHelper.unit2pixel(unit, ctx.getResolution());
	}

	/**
	 * Integer.MIN_VALUE marks an object with no visible position, and the same holds for getY,
	 * getW and getH.
	 */
	public final int getX() {
		if (!(dsObj instanceof JRVisiableResult)) {
			return Integer.MIN_VALUE;
		} else {
			return ExportHelper.getX((JRVisiableResult) dsObj, ctx);
		}
	}

	public final int getY() {
		if (!(dsObj instanceof JRVisiableResult)) {
			return Integer.MIN_VALUE;
		} else {
			return ExportHelper.getY((JRVisiableResult) dsObj, ctx);
		}
	}

	public final int getW() {
		if (!(dsObj instanceof JRVisiableResult)) {
			return Integer.MIN_VALUE;
		} else {
			return ExportHelper.getW((JRVisiableResult) dsObj, ctx);
		}
	}

	public final int getH() {
		if (!(dsObj instanceof JRVisiableResult)) {
			return Integer.MIN_VALUE;
		} else {
			return ExportHelper.getH((JRVisiableResult) dsObj, ctx);
		}
	}

	public void render(RenderBuffer buf) throws WRException {
	}
	
	/**
	 * Builds a fresh ViewLogic, which drops any values set earlier. I/O errors and parse errors
	 * are wrapped with different codes.
	 */
	public void initialize(String temp){
		try {
			template = TemplateAssembler.load(Tools.getResource(temp));
			viewLogic = TemplateAssembler.createViewLogic(template);
		} catch (IOException e) {
			throw new WRException(65537, e);
		} catch (ParseException e) {
			throw new WRException(589876, e);
		}
	}
	
	public void setProperty(String key, String value){
		// Keys the template does not define are ignored.
		ViewLogic v = viewLogic.getViewLogic(key);
		if(v != null){
			v.setValue(value);
		}		
	}
	
	public void setVisible(String view, boolean visible){
		// The view must exist in the template; a missing one raises NullPointerException here.
		ViewLogic v = viewLogic.getViewLogic(view);
		v.setVisible(visible);
	}
	
	public void setIterations(String view, String key, List<OptionEx> options, boolean nodata){
		ViewLogic v = viewLogic.getViewLogic(view);
		if(v != null){
			// With nodata set, the view keeps its current iteration count and no list is stored.
			if(nodata){
				return;
			}
			else{
			    v.setIterations(options.size());
			    v.putContextValue(key, options);
			}
		}
	}
	
	/**
	 * Writes the template with the current view values into a string. Closing a StringWriter has
	 * no effect.
	 */
	public String toHTMLString(){
		StringWriter osw = null;
		try {
			osw = new StringWriter();
			TemplateAssembler.write(osw, template, viewLogic);
		} catch (IOException e) {
			throw new WRException(65537, e);
		} finally {
			try {
				osw.close();
			} catch (IOException e) {
				// ignore
			}
		}
		return osw.toString();
		
	}
	
	/**
	 * A plain holder for pixel geometry, where z stores the value used by getZIndex and setZIndex.
	 */
	private class GeometricImpl implements Geometric {
		private int x;
		private int y;
		private int z;
		private int width;
		private int height;
		
		public int getH() {
			return height;
		}

		public int getW() {
			return width;
		}

		public int getX() {
			return x;
		}

		public int getY() {
			return y;
		}

		public int getZ() {
			return z;
		}

		public void setH(int height) {
			this.height= height;
		}

		public void setW(int width) {
			this.width= width;
		}

		public void setX(int x) {
			this.x= x;
		}

		public void setY(int y) {
			this.y= y;
		}

		public void setZ(int z) {
			this.z= z;
		}
	}

	public int getZIndex() {
		return geom.getZ();
	}
	
	public void setZIndex(int zindex) {
		geom.setZ(zindex);
	}
	
	/**
	 * Builds the CSS text style of a field.
	 */	
	protected String buildFieldTextStyle(DSField field){
		StringBuffer buf = new StringBuffer();
		Propertiable temp = null;
		
		// Every style starts with a transparent, borderless base.
		buf.append("background: transparent; border: 0px; ");

		temp  = field.getPropertyByName("Foreground");
		if (temp != null){
			Color color = (Color)temp.getObject();
			// A null colour is formatted as RGB 0.
			buf.append("color: ").append(ExportHelper.formatColor((color == null ? 0 : color.getRGB()))).append("; ");
		}	

		boolean isItalic = false;
		boolean isBold = false;		
		temp = field.getPropertyByName("Bold");
		if (temp != null){
			isBold = ((Boolean)temp.getObject()).booleanValue();
			if (isBold) {
				buf.append("font-weight: bold; ");
			}	
		}

		temp = field.getPropertyByName("Italic");
		if (temp != null){
			isItalic = ((Boolean)temp.getObject()).booleanValue();
			if (isItalic) {
				buf.append("font-style: italic; ");
			}	
		}

		temp = field.getPropertyByName("FontFace");
		if (temp != null) {
			String fname = (String) temp.getObject();
			// Bold and italic are passed along so ExportHelper can choose the font name.
			buf.append("font-family: ").append(ExportHelper.getFontName(fname, isBold, isItalic)).append("; ");
		}
		
		temp = field.getPropertyByName("FontSize");
		if (temp != null ) {
			int fz = ((Number) temp.getObject()).intValue();
			// Font size goes from report units to pixels at the context resolution, the same as
			// the geometry.
			String pxFZ = Integer.toString(ExportHelper.unit2pixel(fz, ctx.getResolution()))+"px";
			buf.append("font-size: ").append(pxFZ).append(";");			
		}
		
		temp = field.getPropertyByName("HorizontalAlignment");
		if (temp != null){
			int index = ((Number) temp.getObject()).intValue();
			// An index outside the helper's table adds no rule.
			if(index >=0 && index < ExportHelper.HALIGNMENTS.length) {
				buf.append("text-align: ").append(ExportHelper.HALIGNMENTS[index]).append(";");
			}	
		}	

		temp = field.getPropertyByName("VerticalAlignment");
		if (temp != null){
			int index = ((Number) temp.getObject()).intValue();
			if(index >=0 && index < ExportHelper.VALIGNMENTS.length) {
				buf.append("vertical-align: ").append(ExportHelper.VALIGNMENTS[index]).append(";");
			}	
		}			
		
		boolean strike = false;
		boolean underline = false;
		temp = field.getPropertyByName("StrikeOut");
		if (temp != null){
			strike = ((Boolean)temp.getObject()).booleanValue();
		}
		temp = field.getPropertyByName("Underline");
		if (temp != null){
			underline = ((Boolean)temp.getObject()).booleanValue();
		}
		// Only one decoration is written. With StrikeOut and Underline both true, only
		// text-decoration: line-through; is added.
		if (strike ||  underline){
			String tmp = strike ? "line-through" : (underline ? "underline" : "");
			buf.append("text-decoration: ").append(tmp).append("; ");
		}

		return buf.toString();
	}	 
}

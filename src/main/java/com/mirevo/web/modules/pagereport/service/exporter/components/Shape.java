/*
 * Renders a line or box shape as HTML by filling this class's template. The context key
 * "showShape" holds strings used as a parent id at index 0, a visibility value at 1, and x and y
 * offsets at 2 and 3 that are subtracted from the shape's bounds. Lines become a filled element in
 * the line color; boxes get a transparent main element and, when they have a background color or
 * CSS class, a separate "box" sub-block. For any other object type, or when no bound is found, no
 * property is set and the template is appended as initialized.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.awt.Color;

import jet.datastream.DSShape;
import jet.datastream.JRObjectResult;
import jet.util.Propertiable;

public class Shape extends ComponentBase {
	public Shape(JRObjectResult obj, RuntimeInfo info) {
		super(obj, info);
	}

	public void render(RenderBuffer buf) throws WRException {
		super.beforeRender();

		try {
			initialize(ExportHelper.getTemplatePath(Shape.class.getName()));

			// A parent id at index 0 of "showShape" turns on both the visibility and pid entries
			// in the style strings built below.
			DSShape shape = (DSShape) dsObj;
			String[] prop = (String[])ctx.get("showShape");
			int type = shape.getObjectType();

			// 22: line, 23: box
			if(type == 22 || type == 23) {
				// The bound is clipped against the context's "validArea"; a null result skips
				// every property.
				java.awt.Rectangle bound = ExportHelper.getShapeBound(shape,
						(java.awt.Rectangle) ctx.get("validArea"), ctx);

				String comType = (type == 22) ? "line" : "box";

				if (bound != null) {

					// Offsets from "showShape" are subtracted in report units before converting to
					// pixels; a non-numeric offset throws and surfaces as WRException 589843.
					int x = unit2pixel(bound.x -  Integer.parseInt(prop[2]));
					int y = unit2pixel(bound.y -  Integer.parseInt(prop[3]));

					int width = unit2pixel(bound.width);
					int height = unit2pixel(bound.height);

					String clazz = ctx.getCssName(shape);

					// On non-IE browsers a box shrinks by its border on both sides: 50 px wide
					// with a 2 px border becomes 46.
					if((type == 23) && !ctx.isIE()) {
						int borderWidth = unit2pixel(((Number)shape
							.getPropertyByName("BorderWidth").getObject()).intValue());
							width -= 2 * borderWidth;
							height -= 2 * borderWidth;
					}
					String style = ExportHelper.getStyle(shape, ctx);

					setProperty("dsID", ctx.getDSId(shape));
					setProperty("cssClass", clazz);
					setProperty("objType", comType);
					setProperty("compType", String.valueOf(shape.getObjectType()));

					// A line is drawn as a borderless element filled with the line color and
					// carries an explicit z-index. A box's main element stays transparent, and its
					// fill comes from the sub-block below.
					if (comType.equals("line")) {
						style = new StringBuilder().append("background-color:")
								.append(
										ExportHelper.getColor(shape.getTemplate()
												.getLineColor(shape))).toString();
						style = new StringBuilder().append(style).append(
								";border-width:0px;").toString();
						style = new StringBuilder().append(style)
								.append("z-index:").append(getZIndex())
								.append(";").toString();
					} else {
						style = "background-color: transparent;";
					}

					// A vertical line has width 0, which IE is given as 1 px.
					if (ctx.isIE() && width == 0) {
						width = 1;
					}

					style = new StringBuilder().append(style).append(
							ExportHelper.wrapRectangle(x, y, width, height))
							.toString();
					
					// Both the visibility and pid entries depend on index 0 being non-empty, even
					// though the visibility value itself comes from index 1.
					style = new StringBuilder().append(style).append(
							prop[0].equals("")?"":new StringBuilder().append("visibility:").append(prop[1]).append(";").toString())
							.toString();
					
					style = new StringBuilder().append(style).append(
							prop[0].equals("")?"":new StringBuilder().append("pid:").append(prop[0]).append(";").toString())
							.toString();

					setProperty("cssStyle", ExportHelper.wrapKeyValuePair(
							"style", style, "="));
					
					// The style is rebuilt from the shape's base style for the box background
					// element, so the line and main-element additions above are not carried over.
					style = ExportHelper.getStyle(shape, ctx);

					if (type == 23) {
						
						Propertiable background = shape
								.getPropertyByName("Background");
						
						Propertiable cssClass = shape
								.getPropertyByName("ExternalCSSClassValue");
						
						// The ExternalCSSClassValue object is cast to String. The background
						// element is produced for a Color background or a non-empty CSS class;
						// with only a class, no background-color is written.
						if (((background != null) && (background.getObject() instanceof Color)) || 
								((cssClass != null) && (!((String)cssClass.getObject()).equals("")))) {
							setProperty("box/bcssClass", clazz);
							if ((background != null) && (background.getObject() instanceof Color)) {
								String backgroundColor = ExportHelper.getColor((Color) background
										.getObject());

								style = new StringBuilder().append(style).append(
										" background-color:").append(backgroundColor)
										.append(";").toString();
							}
							// The border is made transparent so only the fill shows, at the same
							// rectangle as the main element.
							style = new StringBuilder().append(style).append(
									" border-color: transparent;").append(
									ExportHelper.wrapRectangle(x, y, width, height)).toString();
							
							style = new StringBuilder().append(style).append(
									prop[0].equals("")?"":new StringBuilder().append(" visibility:").append(prop[1]).append(";").toString())
									.toString();
							
							// Unlike the main style, the pid entry here ends without a semicolon.
							style = new StringBuilder().append(style).append(
									prop[0].equals("")?"":new StringBuilder().append("pid:").append(prop[0]).toString())
									.toString();

							setProperty("box/bcssStyle", ExportHelper
									.wrapKeyValuePair("style", style, "="));
						}
					} else {
						// Lines never show the box sub-block.
						viewLogic.getViewLogic("box")
								.setVisible(false);
					}
				}

			}

			// The template is appended for every shape type, including those that set no
			// properties.
			buf.append(toHTMLString());
		} catch (Exception e) {
			throw new WRException(589843, e);
		} finally {
			super.afterRender();
		}
	}

	public String getObjcType() {
		return null;
	}
}

/*
 * Renders one navigation button as HTML from a template, either as a plain button or, for
 * image-button renders, as an image whose source comes from the context's dynamic image builder.
 * Position and size are converted from report units to pixels, and the template's Text and
 * NavItemType properties set the label and type. The context's back and forward availability
 * decides whether the button is disabled and dimmed.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;

import jet.datastream.DSNavigateButton;
import jet.datastream.JRObjectResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderImageButton;
import jet.export.util.ImageInfo;
import jet.util.ImageLoader;
import jet.web.dhtml.ExportRuntimeInfo;

public class NavigateButton extends Button {
	
	public NavigateButton(JRObjectResult obj,RuntimeInfo ri){
		super(obj,ri);
	}
	
	public void render(RenderBuffer buf)throws WRException{
		super.beforeRender();
		try{
			initialize(ExportHelper.getTemplatePath(NavigateButton.class.getName()));
			DSNavigateButton button = (DSNavigateButton)dsObj;
			Render render = button.getRender();
			
			String imgPath = "";
			String renderType = "button";
			// Only image-button renders switch renderType to image; an image with zero width or
			// height is dropped, leaving imgSrc empty.
			if (render instanceof RenderImageButton) {
				boolean hasImg = false;				
				Image img = render.getImage();
				Rectangle rec = null;
				int imgType = ImageLoader.getImageType(img);
				boolean isScaleBySelf = false;
				Dimension imgDim = null;
				if (render != null) {					
					rec = render.getBounds();
					if (img != null && img.getWidth(null) > 0 && img.getHeight(null) > 0) {
						hasImg = true;
					}
					else {
						hasImg = false;
						img = null;
					}
					boolean isTransparent = true;
					if(hasImg){
						// Image type 0 is sent to the image engine as non-transparent; any other
						// type stays transparent.
						if(imgType == 0){
							isTransparent = false;
						}
						ImageInfo info = ctx.getImageEngine().getImage(isTransparent, isScaleBySelf,render);
						img = info.getImage();
						imgType = info.getType();
						imgDim = new Dimension(img.getWidth(null),img.getHeight(null));
					}
				}
				imgPath = hasImg ? ctx.buildDynamicSrc(img, imgType) : "";
				
				renderType = "image";
			}
			
			setProperty("renderType",renderType);
			setProperty("imgSrc",imgPath);
			
			
			int x = unit2pixel(button.getX());
			int y = unit2pixel(button.getY());
			int width = unit2pixel(button.getWidth());
			int height = unit2pixel(button.getHeight());
			String rect = ExportHelper.wrapRectangle(x,y,width,height);
			setProperty("rect",rect);
			
			String style = ExportHelper.getStyle(button,ctx);
			String cssClass = ctx.getCssName(button);
			setProperty("btnClass",cssClass);
			String value = (String)(button.getTemplate()).getPropertyByName("Text").getObject();
			setProperty("value",value);
			setProperty("dsid",ctx.getDSId(button));
			int type = ((Integer)(button.getTemplate()).getPropertyByName("NavItemType").getObject()).intValue();
			setProperty("type",Integer.toString(type));
			setProperty("compType",String.valueOf(button.getObjectType()));
			ExportRuntimeInfo hti = (ExportRuntimeInfo)ctx;
			boolean canBack = hti.canBack(button);
			boolean canForward = hti.canForward(button);
			// Type 3 follows back availability and type 2 follows forward availability. Other
			// types are enabled when either direction is available, type 5 is disabled when
			// neither is, and any remaining type with neither available gets no disabled property.
			if(type == 3){
				if(canBack == false){
					setProperty("disabled","disabled");
					// Disabled buttons are dimmed by adding an opacity to the inline style built
					// from the button's formatting.
					style += "  opacity:0.3;";
				}
				else{
					setProperty("disabled","");
				}
			}
			else if(type == 2){
				if(canForward == false){
					setProperty("disabled","disabled");
					style += "  opacity:0.3;";
				}
				else
					setProperty("disabled","");
			}
			else if(canBack || canForward){
				setProperty("disabled","");
			}
			else if(type == 5 && !canBack && !canForward){
				setProperty("disabled","disabled");
				style += "  opacity:0.3;";
			}
			setProperty("btnStyle",style);
			buf.append(toHTMLString());
		}catch(Exception e){
			throw new WRException(589868, e);
		}finally{
			super.afterRender();
		}
	}
	
}

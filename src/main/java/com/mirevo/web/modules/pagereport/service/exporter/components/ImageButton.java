/*
 * Renders an image button field through a template, following the same image steps as the plain
 * image component. The renderer's image goes through the context image engine, its bounds and
 * pixel size are scaled by zoom and resolution, and a dynamic src is built for it. On top of that
 * it reads the Disabled flag, adds a pointer cursor when the context header tag is a link, and
 * sets the closing tag to match that header. Actions from the current report renderer are set only
 * when a report mode exists, which requires non-RSD mode.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.awt.Dimension;

import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.datastream.render.RenderImageButton;
import jet.export.util.ImageInfo;
import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;
import jet.util.ImageLoader;

public class ImageButton extends Button {
	
	public ImageButton(JRObjectResult obj, RuntimeInfo runtimeInfo) {
		super(obj, runtimeInfo);
	}
	
	@Override
	public void render(RenderBuffer buf) throws WRException {
		super.beforeRender();
		try {
			initialize(ExportHelper.getTemplatePath(ImageButton.class.getName()));
			DSField field = (DSField)dsObj;
			RenderImageButton imgbtn = (RenderImageButton)field.getRender();
			boolean hasImg = false;
			String id = field.getTemplate().getInstName();
			String name = (String)field.getPropertyByName("Name").getObject();
			String alt = (String)field.getPropertyByName("Alt").getObject();
			String title = (String)field.getPropertyByName("rTitle").getObject();
			// Disabled must hold a Boolean, since it is unboxed directly.
			boolean disabled = ((Boolean)field.getPropertyByName("Disabled").getObject()).booleanValue();
			java.awt.Image img = imgbtn != null ? imgbtn.getImage() : null;
			java.awt.Rectangle rec = null;
			int imgType = imgbtn != null ? ImageLoader.getImageType(img) : 0;
			boolean isScaleBySelf = false;
			Dimension imgDim = null;
			if (imgbtn != null) {
				rec = imgbtn.getBounds();
				// Missing or zero-sized images are dropped, leaving hasImg false so the field's
				// own size is used.
				if (img != null && img.getWidth(null) > 0 && img.getHeight(null) > 0) {
					hasImg = true;
				} else {
					hasImg = false;
					img = null;
				}
				boolean isTransparent = true;
				if (hasImg) {
					// Type 0 asks the image engine for a non-transparent image.
					if (imgType == 0) {
						isTransparent = false;
					}
					ImageInfo info = ctx.getImageEngine().getImage(isTransparent, isScaleBySelf, imgbtn);
					img = info.getImage();
					imgType = info.getType();
					imgDim = new Dimension(img.getWidth(null), img.getHeight(null));
				}
			}
			// These context values are read once and reused for the six geometry results below.
			int zoom = ctx.getZoom();
			int[] borderWidth = ctx.getBorderWidthArray();
			int defaultRes = ctx.getDefaultRes();
			int engineRes = ctx.getEngineRes();
			// With no image the button sits at 0,0 and takes the field width and height.
			int x = hasImg ? rec.x * zoom / 100 - borderWidth[1] : 0;
			int y = hasImg ? rec.y * zoom / 100 - borderWidth[0] : 0;
			int width = hasImg ? rec.width * zoom / 100 : unit2pixel(field.getWidth());
			int height = hasImg ? rec.height * zoom / 100 : unit2pixel(field.getHeight());
			// Each step truncates: an image 50 wide at zoom 100 with resolutions 96 and 72 gives
			// 50 * 100 / 100 = 50, then 50 * 96 / 72 = 66.
			int imgWidth = (hasImg && !isScaleBySelf) ? (new Double(imgDim.getWidth())).intValue() * zoom / 100 * defaultRes / engineRes : unit2pixel(field.getWidth());
			int imgHeight = (hasImg && !isScaleBySelf) ? (new Double(imgDim.getHeight())).intValue() * zoom / 100 * defaultRes / engineRes : unit2pixel(field.getHeight());
			String imgPath = hasImg ? ctx.buildDynamicSrc(img, imgType) : "";
			String value = imgPath;
			StringBuffer head = new StringBuffer();
			boolean isLink = ctx.buildRenderHeaderTag(head, field);
			setProperty("head", head.toString());
			// The pointer style starts with a space so it can follow other style text in the
			// template.
			setProperty("isPointer", isLink ? " cursor:pointer;" : "");
			setProperty("rect", ExportHelper.wrapRectangle(x, y, width, height));
			setProperty("id", id);
			setProperty("name", name == null ? "" : name);
            // value is the image path escaped with transactValueStr, while imageSrc below gets the
            // unescaped path.
            setProperty("value", ExportHelper.transactValueStr(value));
            setProperty("imageRect", ExportHelper.wrapRectangle(0, 0, imgWidth, imgHeight));
            if (!title.equals("")) {
				setProperty("title", title);
            } else {
				setProperty("title", "");
            }
            setProperty("alt", alt != null && !alt.equals("") ? alt : "");
            setProperty("imageSrc", imgPath);
            if (disabled) {
				setProperty("isDisable", "disabled");
            } else {
				setProperty("isDisable", "");
            }
            JetRptMode mode = null;
            if(!ctx.isRsd()){
				mode = ((JRObjectTemplate)field.getTemplate()).getJetRptMode();
			}
            // Without a mode the actions property is left unset.
            if (mode != null) {
            	RptRenderer r = mode.getCurrentRender();
                String[][] acts = ctx.buildActionList(r, ctx.getDSId(field));
                String actions = "";
                for (int i = 0; i < acts.length; i++) {
                	actions = new StringBuilder(String.valueOf(actions)).append(ExportHelper.wrapKeyValuePair(acts[i][0], acts[i][1], "=")).toString();
                }
                setProperty("actions", actions);
            }
            // The closing tag must match the opening tag produced by buildRenderHeaderTag, a link
            // or a div.
            if(isLink){
				setProperty("tail", "</a>");
            } else {
				setProperty("tail", "</div>");
            }
            buf.append(toHTMLString());
		} catch (Exception e) {
			throw new WRException(589865, e);
		} finally {
			super.afterRender();
		}
    }
	
}

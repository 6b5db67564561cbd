/*
 * Renders a report image field as an img inside a header tag built by the context, which is either
 * a link or a div. render takes the image from the field's RenderImage and passes it through the
 * context image engine. It then scales the bounds and pixel size by zoom and resolution, builds a
 * dynamic src URL for the image and fills the template properties. Without a usable image it falls
 * back to the field's own size at 0,0 with an empty src. Actions from the current report renderer
 * are attached outside RSD mode.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.awt.Dimension;

import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.datastream.render.RenderImage;
import jet.export.util.ImageInfo;
import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;
import jet.util.ImageLoader;

public class Image extends ComponentBase {
	
	public Image(JRObjectResult obj, RuntimeInfo info) {
		super(obj, info);
	}
	
	@Override
	public void render(RenderBuffer buf) throws WRException {
		super.beforeRender();
		try {
			initialize(ExportHelper.getTemplatePath(Image.class.getName()));
			DSField field = (DSField)dsObj;
			RenderImage image = (RenderImage)field.getRender();
			boolean hasImg = false;
			String id = field.getTemplate().getInstName();
			String name = (String)field.getPropertyByName("Name").getObject();
			String alt = (String)field.getPropertyByName("Alt").getObject();
			String title = (String)field.getPropertyByName("rTitle").getObject();
			java.awt.Image img = image != null ? image.getImage() : null;
			java.awt.Rectangle rec = null;
			int imgType = img != null ? ImageLoader.getImageType(img) : 0;
			boolean isScaleBySelf = false;
			Dimension imgDim = null;
			if (image != null) {
				rec = image.getBounds();
				// An image counts only when both dimensions are positive; otherwise it is dropped
				// so the fallback sizes are used.
				if (img != null && img.getWidth(null) > 0 && img.getHeight(null) > 0) {
					hasImg = true;
				} else {
					hasImg = false;
					img = null;
				}
				boolean isTransparent = true;
				if (hasImg) {
					// Image type 0 makes the engine request a non-transparent image; any other
					// type keeps transparency.
					if (imgType == 0) {
						isTransparent = false;
					}
					// The engine result replaces both the image and its type, and imgDim is taken
					// from that result, not from the source image.
					ImageInfo info = ctx.getImageEngine().getImage(isTransparent, isScaleBySelf, image);
					img = info.getImage();
					imgType = info.getType();
					imgDim = new Dimension(img.getWidth(null), img.getHeight(null));
				}
			}
			if (img == null) {
				hasImg = false;
			}
			// Bounds are scaled by the zoom percentage and shifted by an entry of the border width
			// array: rec.x 200 at zoom 150 gives 300 before the shift.
			int x = hasImg ? rec.x * ctx.getZoom() / 100 - ctx.getBorderWidthArray()[1] : 0;
			int y = hasImg ? rec.y * ctx.getZoom() / 100 - ctx.getBorderWidthArray()[0] : 0;
			int width = hasImg ? rec.width * ctx.getZoom() / 100 : unit2pixel(field.getWidth());
			int height = hasImg ? rec.height * ctx.getZoom() / 100 : unit2pixel(field.getHeight());
			// Integer arithmetic runs left to right and truncates: width 100 at zoom 200 with
			// resolutions 96 and 72 gives 100 * 200 / 100 = 200, then 200 * 96 / 72 = 266.
			int imgWidth = (hasImg && !isScaleBySelf) ?  (new Double(imgDim.getWidth())).intValue() * ctx.getZoom() / 100 * ctx.getDefaultRes() / ctx.getEngineRes() : unit2pixel(field.getWidth());
			int imgHeight = (hasImg && !isScaleBySelf) ? (new Double(imgDim.getHeight())).intValue() * ctx.getZoom() / 100 * ctx.getDefaultRes() / ctx.getEngineRes() : unit2pixel(field.getHeight());
			String imgPath = hasImg ? ctx.buildDynamicSrc(img, imgType) : "";
			String value = imgPath;
			StringBuffer hd = new StringBuffer();
			// buildRenderHeaderTag writes the opening tag into hd and returns true when it is a
			// link, which picks the matching closing tag.
			boolean isLink = ctx.buildRenderHeaderTag(hd, field);
			setProperty("head", hd.toString());
			setProperty("tail", isLink ? "</a>" : "</div>");
			setProperty("rect", ExportHelper.wrapRectangle(x, y, width, height));
            setProperty("imgId", id);
			setProperty("imgName", name == null ? "" : name);
            setProperty("imgSrc", imgPath);
            // imgSrc gets the raw path, while imgValue passes it through transactStr.
            setProperty("imgValue", ExportHelper.transactStr(value));
            setProperty("imgTitle", title);
            setProperty("imgRect", ExportHelper.wrapRectangle(0, 0, imgWidth, imgHeight));
            // A null Alt is set as empty.
            setProperty("imgAlt", alt != null && !alt.equals("") ? alt : "");
            JetRptMode mode = null;
            if(!ctx.isRsd()){
				mode = ((JRObjectTemplate)field.getTemplate()).getJetRptMode();
			}
            // With no report mode, acts stays empty but is still set on the template.
            String ac = "";
            if (mode != null) {
            	RptRenderer r = mode.getCurrentRender();
                String[][] acts = ctx.buildActionList(r, ctx.getDSId(field));
                for (int i = 0; i < acts.length; i++) {
                	ac = new StringBuilder(String.valueOf(ac)).append(ExportHelper.wrapKeyValuePair(acts[i][0], acts[i][1], "=")).toString();
                }
            }
            setProperty("acts", ac);
            buf.append(toHTMLString());
		} catch (Exception e) {
			throw new WRException(589864, e);
		} finally {
			super.afterRender();
		}
    }
	
	public String getObjcType() {
		return null;	
	}
	
}

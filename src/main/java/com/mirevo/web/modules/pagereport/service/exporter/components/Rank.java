/*
 * Renders a field with a rank renderer as an HTML fragment holding an image and the rank value.
 * render asks the context's image engine for the processed rank image. It takes the outer box from
 * the renderer's bounds when an image is present, or from the field size otherwise, and sizes the
 * inner image from the processed image's pixel size. It then fills the template properties and
 * appends the HTML to the caller's buffer.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.awt.Dimension;

import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.datastream.render.RenderRank;
import jet.export.util.ImageInfo;
import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;
import jet.util.ImageLoader;

public class Rank extends ComponentBase {

	public Rank(JRObjectResult obj, RuntimeInfo info) {
		super(obj, info);
	}

	@Override
	public void render(RenderBuffer buf) throws WRException {
		super.beforeRender();
		try {
			initialize(ExportHelper.getTemplatePath(Rank.class.getName()));

			DSField field = (DSField) dsObj;

			String id = field.getTemplate().getInstName();
			boolean hasImg = false;
			java.awt.Image img = null;
			RenderRank rank = (RenderRank) field.getRender();
			img = rank.getImage();

			boolean isTransparent;
			boolean isScaleBySelf = false;
			java.awt.Rectangle rec = null;
			int width, height;
			int x, y;
			Dimension imgDim = null;
			int defaultRes;
			int engineRes;

			int imgType = ImageLoader.getImageType(img);

			if (rank != null) {
				rec = rank.getBounds();

				// An image counts only with positive width and height; otherwise img is cleared so
				// no source is built.
				if (img != null && img.getWidth(null) > 0
						&& img.getHeight(null) > 0) {
					hasImg = true;
				} else {
					hasImg = false;
					img = null;
				}

				isTransparent = true;
				if (hasImg) {
					// A loader type of 0 turns transparency off, and the engine's image and type
					// replace the loaded ones.
					if (imgType == 0) {
						isTransparent = false;
					}
					ImageInfo info = ctx.getImageEngine().getImage(
							isTransparent, isScaleBySelf, rank);
					img = info.getImage();
					imgType = info.getType();
					imgDim = new Dimension(img.getWidth(null), img
							.getHeight(null));
				}
			}

			int zoom = ctx.getZoom();
			defaultRes = ctx.getDefaultRes();
			engineRes = ctx.getEngineRes();

			int[] borderWidth = ctx.getBorderWidthArray();
			// With an image, the bounds are scaled by zoom percent only, with no unit2pixel call.
			// Without one, the box starts at 0,0 and takes the field size through unit2pixel.
			x = hasImg ? rec.x * zoom / 100 - borderWidth[1] : 0;
			y = hasImg ? rec.y * zoom / 100 - borderWidth[0] : 0;

			width = hasImg ? rec.width * zoom / 100
					: unit2pixel(field.getWidth());
			height = hasImg ? rec.height * zoom / 100
					: unit2pixel(field.getHeight());

			int imgWidth;
			int imgHeight;
			// isScaleBySelf is false here, so the size comes from the processed image: width 64 at
			// zoom 200 with 96/72 gives 128, then 12288/72 = 170.
			imgWidth = hasImg && !isScaleBySelf ? new Double(imgDim.getWidth())
					.intValue()
					* zoom / 100 * defaultRes / engineRes : width;
			imgHeight = hasImg && !isScaleBySelf ? new Double(imgDim.getHeight())
					.intValue()
					* zoom / 100 * defaultRes / engineRes : height;
			// The source is empty when there is no image.
			String imgPath = hasImg ? ctx.buildDynamicSrc(img, imgType) : "";

			String value = String.valueOf(rank.getValue());
			String title = rank.getImageRankTitle();
			String alt = rank.getAlt();

			StringBuffer hd = new StringBuffer();
			// head
			boolean isLink = ctx.buildRenderHeaderTag(hd, field);
			setProperty("head", hd.toString());

			// position
			setProperty("isPointer", isLink ? " cursor:pointer;" : "");
			setProperty("rect", ExportHelper.wrapRectangle(x, y, width, height));

			setProperty("id", id);
			setProperty("rankTitle", title);
			setProperty("rankSrc", imgPath);
			setProperty("isRankPointer", isLink ? " cursor:pointer;" : "");
			setProperty("rankRect", ExportHelper.wrapRectangle(0, 0, imgWidth, imgHeight));
			setProperty("rankValue", ExportHelper.transactValueStr(value));

			// The alt text is set only when it is non-empty.
			if (alt != null && !alt.equals("")) {
				setProperty("rankAlt", alt);
			}

			JetRptMode mode = null;

			if (!ctx.isRsd()) {
				mode = ((JRObjectTemplate) field.getTemplate()).getJetRptMode();
			}

			if (mode != null) {
				RptRenderer r = mode.getCurrentRender();
				String[][] acts = ctx.buildActionList(r, ctx.getDSId(field));
				// Joins each action pair as key=value, in the order buildActionList returns them.
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < acts.length; i++) {
					sb.append(ExportHelper.wrapKeyValuePair(acts[i][0], acts[i][1], "="));
				}
				setProperty("actions", sb.toString());
			}

			// tail
			if (isLink) {
				setProperty("tail", "</a>");
			} else {
				setProperty("tail", "</div>");
			}

			buf.append(toHTMLString());
		} catch (Exception e) {
			// Failures are rethrown as WRException with this code; afterRender still runs.
			throw new WRException(589870, e);
		} finally {
			super.afterRender();
		}
	}

	public String getObjcType() {
		return null;
	}

}

/*
 * Renders a report picture object as an HTML fragment by filling named properties of a template
 * and appending the template's HTML to the caller's buffer. render builds an outer container
 * placed by the object's own coordinates and an inner image element placed by the image engine's
 * layout. getPicturePosition also loads the image into the img and imgType fields, and render
 * reads those fields afterwards to build the image source. The inner position must therefore be
 * computed before imgSrc is set. beforeRender and afterRender bracket the work, with afterRender
 * in a finally block.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ComponentPosition;
import com.mirevo.web.modules.pagereport.service.exporter.ExportConstant;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.awt.Dimension;
import java.util.Hashtable;

import jet.JDException;
import jet.datastream.DSPicture;
import jet.datastream.JRObjectResult;
import jet.export.util.ImageEngine;
import jet.export.util.ImageInfo;
import jet.report.JRObjectTemplate;
import jet.util.ImageLoader;

public class Picture extends ComponentBase {

	/**
	 * One engine per component instance; getPicturePosition asks it for the laid-out image of this
	 * picture.
	 */
	private ImageEngine imgEngine = new ImageEngine();
	/**
	 * Image and its type, filled by getPicturePosition and read back by render for the imgSrc
	 * property; img stays null when the template yields no image.
	 */
	private java.awt.Image img;
	private int imgType;

	public Picture(JRObjectResult obj, RuntimeInfo info) {
		super(obj, info);
	}

	@Override
	public void render(RenderBuffer buf) throws WRException {
		super.beforeRender();
		try {

			initialize(ExportHelper.getTemplatePath(Picture.class
					.getName()));

			DSPicture picture = (DSPicture) dsObj;

			// head
			StringBuffer hd = new StringBuffer();
			// Writes the opening tag into hd and reports whether it is a link; the same flag later
			// adds a pointer cursor and picks the matching closing tag.
			boolean isLink = ctx.buildPictureHeaderTag(hd, picture);
			setProperty("head", hd.toString());

			setProperty("dsId", ctx.getDSId(picture));
			setProperty("objType", "picture");

			setProperty("compType", String.valueOf(picture.getObjectType()));

			setProperty("cssClass", ctx.getCssName(picture));

			setProperty("id", picture.getTemplate().getInstName());

			// css
			RenderBuffer css = new RenderBuffer();

			ComponentPosition cp = getPicContainerPosition(picture);
			css.appendC("top", cp.getTop() + "px");
			css.appendC("left", cp.getLeft() + "px");
			css.appendC("z-index", getZIndex() + "");
			css.appendC("width", cp.getWidth() + "px");
			css.appendC("height", cp.getHeight() + "px");
			if (isLink) {
				css.appendC("cursor", "pointer");
			}
			setProperty("cssStyle", css.toString());

			// In ad hoc mode outside RSD the template gets an instance name and resize flags; the
			// move flag is added only when the template's position value is 2.
			if (ctx.isAdHoc()) {
				if (!ctx.isRsd()) {
					setProperty("instanceName", picture.getTemplate()
							.getInstName());
					setProperty("isRSZ", "TRUE");
					setProperty("isRSZX", "TRUE");
					setProperty("isRSZY", "TRUE");
					setProperty("isRSZB", "TRUE");
					setProperty("level",
							ExportHelper.prefixNaming("componentDiv"));
					if (((JRObjectTemplate) picture.getTemplate()).position.intValue() == 2)
						setProperty("isCanMove", "TRUE");
				}
			}

			StringBuffer buffer5 = new StringBuffer();
			Hashtable properties = picture.getProperties();
			boolean disabled = ((Boolean) picture.getPropertyByName("Disabled")
					.getObject()).booleanValue();
			// Event attributes are built only when not in RSD mode and not disabled; otherwise the
			// view's actions block is hidden.
			if (ctx.isRsd() || disabled) {
				viewLogic.getViewLogic("actions").setVisible(
						false);
			} else {
				int k = ExportConstant.EVENTS.length;
				// Walks EVENTS from last to first, so attributes come out in reverse array order,
				// each as name="handler" plus a trailing space, and empty handlers are skipped.
				// Each event key must be present in the property table, because toString is called
				// on the lookup result.
				while (--k >= 0) {
					String func = properties
							.get(ExportConstant.EVENTS[k]).toString();
					if (ExportHelper.notEmpty(func)) {
						buffer5.append(ExportConstant.EVENTS[k]
								+ "=\"" + func + "\" ");
					}
				}
				setProperty("actions", buffer5.toString());
			}

			// The same buffer is reused for the inner image style, so it is cleared only after
			// cssStyle has taken its value.
			css.clear();
			css.appendC("position", "absolute");
			css.appendC("border-width", "0px");
			// Must run before imgSrc is set below, because it fills img and imgType.
			cp = getPicturePosition(picture);
			css.appendC("top", cp.getTop() + "px");
			css.appendC("left", cp.getLeft() + "px");
			css.appendC("width", cp.getWidth() + "px");
			css.appendC("height", cp.getHeight() + "px");
			setProperty("imgCSSStyle", css.toString());

			setProperty("imgSrc", img == null ? "" : ctx.buildDynamicSrc(img,
					imgType));

			// tail
			if (isLink) {
				setProperty("tail", "</a>");
			} else {
				setProperty("tail", "</div>");
			}

			buf.append(toHTMLString());
		} catch (Exception e) {
			// Any failure, such as a failed cast or a missing property, is rethrown as WRException
			// with this code, and afterRender still runs.
			throw new WRException(589844, e);
		} finally {
			super.afterRender();
		}
	}

	/**
	 * calculate the position for the picture container
	 */
	private ComponentPosition getPicContainerPosition(DSPicture picture) {
		ctx.isIE();

		// The container box comes straight from the object's geometry via ExportHelper and is
		// converted to pixels.
		int t = unit2pixel(ExportHelper.getY(
				picture, ctx));
		int l = unit2pixel(ExportHelper.getX(
				picture, ctx));
		int w = unit2pixel(ExportHelper.getW(
				picture, ctx));
		int h = unit2pixel(ExportHelper.getH(
				picture, ctx));

		return new ComponentPosition(t, l, w, h);
	}

	/**
	 * calculate the position for the image
	 */
	private ComponentPosition getPicturePosition(DSPicture picture) throws JDException {
		boolean hasImg = true;
		boolean isScaleBySelf = true;
		boolean isTransparent = true;
		int imgX, imgY;
		int imgWidth, imgHeight;
		ImageInfo info = null;
		Dimension imgDim = null;

		// With no image, the image position falls back to the object's own geometry in the
		// branches below.
		img = picture.getTemplate().getImg(picture);
		if (img == null) {
			hasImg = false;
		} else {
			imgType = ImageLoader.getImageType(img);
			// A loader type of 0 turns transparency off for the engine request, and the type the
			// engine returns then replaces the loader's type.
			if (imgType == 0) {
				isTransparent = false;
			}
			info = imgEngine.getImage(isTransparent, isScaleBySelf, picture);
			imgType = info.getType();
			imgDim = new Dimension(img.getWidth(null), img.getHeight(null));
		}

		int zoom = ctx.getZoom();
		int defaultRes = ctx.getDefaultRes();
		int engineRes = ctx.getEngineRes();
		int[] borderWidth = new int[4];

		// Engine offsets are scaled by the zoom percent before pixel conversion; for example x 40
		// at zoom 150 gives 60 units.
		imgX = hasImg ? unit2pixel(info.getX() * zoom / 100)
				- borderWidth[1] : unit2pixel(ExportHelper.getX(
						picture, ctx));
		imgY = hasImg ? unit2pixel(info.getY() * zoom / 100)
				- borderWidth[0] : unit2pixel(ExportHelper.getY(
						picture, ctx));
		// scaling mode, only for image.
		String mode = picture.getPropertyByName("ScalingMode").getObject()
				.toString();
		// A non-numeric ScalingMode makes parseInt throw, which ends in the WRException from
		// render.
		int scalingMode = Integer.parseInt(mode);

		// Mode 4 sizes the image to the object's box, and any other mode scales the engine's image
		// size by zoom and by defaultRes/engineRes. For example, width 200 at zoom 150 with 96/96
		// gives 300 before unit2pixel; integer division truncates at each step.
		switch (scalingMode) {
		case 4:
			imgWidth = unit2pixel(ExportHelper.getW(
					picture, ctx));
			imgHeight = unit2pixel(ExportHelper.getH(
					picture, ctx));
			break;
		default:
			imgWidth = hasImg ? unit2pixel(info.getWidth()
					* zoom / 100
					* defaultRes / engineRes) : unit2pixel(ExportHelper.getW(
							picture, ctx));
			imgHeight = hasImg ? unit2pixel(info.getHeight()
					* zoom / 100
					* defaultRes / engineRes) : unit2pixel(ExportHelper.getH(
							picture, ctx));
			break;
		}

		return new ComponentPosition(imgY, imgX, imgWidth, imgHeight);
	}

	public String getObjcType() {
		return null;
	}
}

/*
 * Renders a form field as an HTML text area by filling a template with rows, columns, name, title,
 * read-only and disabled flags read from field properties. Pixel geometry comes from the render
 * object. Two rectangles use the same size: an outer one at the render position and an inner one
 * at the origin. head and tail come from the link check, so the wrapper is an anchor or a div. Any
 * failure is rethrown as WRException, with afterRender in finally.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.datastream.render.RenderTextArea;
import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;

/**
 * Render a <CODE>DSField</CODE> object to HTML.
 * 
 */

public class TextArea extends ComponentBase {
	/**
	 * Construct a <CODE>TextArea</CODE> object.
	 * 
	 * @param obj
	 *            DSField
	 */
	public TextArea(JRObjectResult obj, RuntimeInfo info) {
		super(obj, info);
	}

	/**
	 * Render JRField to HTML.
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
			this.initialize(ExportHelper.getTemplatePath(TextArea.class
					.getName()));

			DSField field = (DSField) this.dsObj;
			String id = field.getTemplate().getInstName();
			String name = (String) field.getPropertyByName("Name").getObject();
			RenderTextArea textArea = (RenderTextArea) field.getRender();

			int[] borderWidth = ctx.getBorderWidthArray();

			// Position moves left and up by the left and top borders, while size grows by both
			// borders on each axis. With x 10, borders [1,2,1,2] and width 100, the result is x 8
			// and width 104.
			int x = unit2pixel(textArea.getX()) - borderWidth[1];
			int y = unit2pixel(textArea.getY()) - borderWidth[0];
			int width = unit2pixel(textArea.getWidth()) + borderWidth[1]
					+ borderWidth[3];
			int height = unit2pixel(textArea.getHeight()) + borderWidth[0]
					+ borderWidth[2];

			// If a lookup here or its value is null, the call throws, and the catch turns it into
			// WRException.
			int rows = ((Number) field.getPropertyByName("NumberLines")
					.getObject()).intValue();
			int cols = ((Number) field.getPropertyByName("CharactorWidth")
					.getObject()).intValue();
			boolean disabled = ((Boolean) field
					.getPropertyByName("Disabled").getObject()).booleanValue();
			String title = (String) field.getPropertyByName("rTitle")
					.getObject();

			boolean readOnly = ((Boolean) field.getPropertyByName("ReadOnly")
					.getObject()).booleanValue();

			String style = ExportHelper.getStyle(field, ctx);

			StringBuffer head = new StringBuffer();
			boolean isLink = ctx.buildRenderHeaderTag(head, field);
			this.setProperty("head", head.toString());
			this.setProperty("isPointer", isLink ? " cursor:pointer;" : "");
			this.setProperty("rect", ExportHelper.wrapRectangle(x, y, width,
					height));

			this.setProperty("id", id);
			this.setProperty("name", (name == null) ? "" : name);
			this.setProperty("class", ctx.getCssName(field));
			this.setProperty("isFieldPointer", isLink ? " cursor:pointer;"
					: "");
			this.setProperty("style", style);
			this.setProperty("fieldRect", ExportHelper.wrapRectangle(0, 0,
					width, height));

			this.setProperty("rows", String.valueOf(rows));
			this.setProperty("cols", String.valueOf(cols));

			// title is used without a null check, unlike in Text, so rTitle must hold a string.
			if (!title.equals("")) {
				this.setProperty("title", ExportHelper.transactValueStr(title));
			} else {
				this.setProperty("title", "");
			}

			if (readOnly) {
				this.setProperty("isReadonly", " readonly=\"true\" ");
			} else {
				this.setProperty("isReadonly", "");
			}

			if (disabled) {
				this.setProperty("isDisable", "disabled");
			} else {
				this.setProperty("isDisable", "");
			}

			JetRptMode mode = null;

			if (!ctx.isRsd()) {
				mode = ((JRObjectTemplate) field.getTemplate()).getJetRptMode();
			}

			// Without a mode, either because the context is RSD or because the template has none,
			// the template's actions section is hidden rather than set empty.
			if (mode != null) {
				RptRenderer r = mode.getCurrentRender();
				String[][] acts = ctx.buildActionList(r, ctx.getDSId(field));
				String actions = "";

				for (int i = 0; i < acts.length; i++) {
					actions += ExportHelper.wrapKeyValuePair(acts[i][0],
							acts[i][1], "=");
				}

				this.setProperty("actions", actions);
			} else {
				viewLogic.getViewLogic("actions").setVisible(false);
			}

			// Content comes from getRealText without transactValueStr, unlike TextField's value.
			this.setProperty("content", ExportHelper.getRealText(field));

			if (isLink) {
				this.setProperty("tail", "</a>");
			} else {
				this.setProperty("tail", "</div>");
			}

			buf.append(this.toHTMLString());
		} catch (Exception e) {
			throw new WRException(589873, e);
		} finally {
			super.afterRender();
		}
	}

	public String getObjcType() {
		return null;
	}
}

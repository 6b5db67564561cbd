/*
 * Renders a form field as an HTML text or password input by filling a template with name, type,
 * size, max length, escaped value, title and pixel rectangles. Validity of the field decides
 * between two states. An invalid field shows an error icon and is forced disabled and read-only. A
 * valid field gets its id and honours its own ReadOnly and Disabled properties. Failures are
 * rethrown as WRException, and afterRender runs in finally.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.datastream.render.RenderTextField;
import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;

/**
 * Render a <CODE>DSField</CODE> object to HTML.
 * 
 * 
 */
public class TextField extends ComponentBase {
	/**
	 * Construct a <CODE>TextField</CODE> object.
	 * 
	 * @param obj
	 *            DSField
	 */
	public TextField(JRObjectResult obj, RuntimeInfo info) {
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
			this.initialize(ExportHelper
					.getTemplatePath(TextField.class.getName()));

			DSField field = (DSField) this.dsObj;
			String id = field.getTemplate().getInstName();

			String name = (String) field.getPropertyByName("Name").getObject();

			RenderTextField textField = (RenderTextField) field
					.getRender();

			int[] borderWidth = (ctx).getBorderWidthArray();
			
			// Borders shift the position back and enlarge the size, as in TextArea. With y 10,
			// borders [2,1,2,1] and height 20, the result is y 8 and height 24.
			int x = unit2pixel(textField.getX()) - borderWidth[1];
			int y = unit2pixel(textField.getY()) - borderWidth[0];
			int width = unit2pixel(textField.getWidth()) + borderWidth[1]
					+ borderWidth[3];
			int height = unit2pixel(textField.getHeight()) + borderWidth[0]
					+ borderWidth[2];

			// A TextFieldType of 1 selects a password input, and any other number gives a plain
			// text input.
			boolean isPass = ((Number) field.getPropertyByName("TextFieldType")
					.getObject()).intValue() == 1;

			boolean disabled = ((Boolean) field
					.getPropertyByName("Disabled").getObject()).booleanValue();
			String title = (String) field.getPropertyByName("rTitle")
					.getObject();
			boolean readOnly = ((Boolean) field.getPropertyByName("ReadOnly")
					.getObject()).booleanValue();

			int maxLenght = ((Number) field.getPropertyByName("Maxlength")
					.getObject()).intValue();
			int cols = ((Number) field.getPropertyByName("CharactorWidth")
					.getObject()).intValue();

			String type = "text";
			String style = ExportHelper.getStyle(field, ctx);

			StringBuffer head = new StringBuffer();
			boolean isLink = ctx.buildRenderHeaderTag(head, field);
			this.setProperty("head", head.toString());
			this.setProperty("isPointer", isLink ? " cursor:pointer;" : "");
			this.setProperty("rect", ExportHelper.wrapRectangle(x, y, width,
					height));
			this.setProperty("name", (name == null) ? "" : name);
			this.setProperty("type", isPass ? "password" : type);
			this.setProperty("class", ctx.getCssName(field));
			this.setProperty("isFieldPointer", isLink ? " cursor:pointer;"
					: "");
			this.setProperty("style", style);
			this.setProperty("fieldRect", ExportHelper.wrapRectangle(0, 0,
					width, height));
			this.setProperty("value", ExportHelper
					.transactValueStr(ExportHelper.getRealText(field)));
			this.setProperty("max", String.valueOf(maxLenght));
			this.setProperty("size", String.valueOf(cols));

			// title has no null check, so rTitle must hold a string, or the call throws and ends
			// in WRException.
			if (!title.equals("")) {
				this.setProperty("title", ExportHelper.transactValueStr(title));
			} else {
				this.setProperty("title", "");
			}

			String imagePath = ctx.getDhtmlImgPath();
			// The icon path is plain concatenation with no separator added, so getDhtmlImgPath
			// must already end with one.
			this.setProperty("errorImg", imagePath + "icon_error10x10.png");

			// An invalid field ignores its ReadOnly and Disabled properties, is greyed, and never
			// gets the id property. Only valid fields set id and hide the error icon.
			if (!field.isValid()) {
				this.setProperty("visible", "display:block;");
				this.setProperty("disabledColor", "background-color:#C0C0C0;");
				this.setProperty("isDisable", "disabled");
				this.setProperty("isReadonly", " readonly=\"true\" ");
			} else {
				this.setProperty("id", id);
				this.setProperty("visible", "display:none;");
				this.setProperty("disabledColor", "");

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

			}

			JetRptMode mode = null;

			if (!ctx.isRsd()) {
				mode = ((JRObjectTemplate) field.getTemplate()).getJetRptMode();
			}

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
				// As in TextArea, having no mode hides the template's actions section instead of
				// leaving it empty.
				viewLogic.getViewLogic("actions").setVisible(false);
			}

			// Render links
			if (isLink) {
				this.setProperty("tail", "</a>");
			} else {
				this.setProperty("tail", "</div>");
			}

			this.setProperty("textStyle", this
					.buildFieldTextStyle(field));

			buf.append(this.toHTMLString());
		} catch (Exception e) {
			throw new WRException(589874, e);
		} finally {
			super.afterRender();
		}
	}

	/**
	 * Unlike the other components here, which return null, this one reports "text".
	 */
	public String getObjcType() {
		return "text";
	}
}

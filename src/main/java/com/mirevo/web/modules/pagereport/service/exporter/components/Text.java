/*
 * Renders a text field as absolutely positioned HTML by filling a template with head and tail
 * tags, style, escaped value, title, actions and the line content. Position comes from the render
 * object's line positions in pixels, shifted by the context's border widths. Highlight state from
 * the context changes colours. The break lines, together with the TransWhileToHtml flag, choose
 * among three content layouts. Any failure, including a missing or mistyped property, is rethrown
 * as WRException, and afterRender runs in finally.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.KeyValueBean;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.awt.Color;
import java.util.LinkedList;
import java.util.List;

import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.datastream.render.RenderText;
import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;
import jet.util.Propertiable;

/**
 * Render a <CODE>DSField</CODE> object to HTML.
 * 
 */

public class Text extends ComponentBase {
	/**
	 * Construct a <CODE>Text</CODE> object.
	 * 
	 * @param obj
	 *            DSField
	 */
	public Text(JRObjectResult obj, RuntimeInfo info) {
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
			this.initialize(ExportHelper.getTemplatePath(Text.class.getName()));

			DSField textField = (DSField) this.dsObj;
			String instName = textField.getTemplate().getInstName();

			RenderText text = (RenderText) textField.getRender();

			// isHL compares the field by reference with the single target object, while isHLA
			// checks membership in the target list. When both hold, the single-target highlight
			// wins below.
			boolean isHL = ctx.isHighLight()
					&& textField == ctx.getTargetObject();
			boolean isHLA = ctx.isHighLightAll()
					&& ctx.getTargetObjects().contains(textField);

			String value = textField.getText();
			String title = null;
			Propertiable tmp = textField.getPropertyByName("rTitle");

			if (tmp != null) {
				title = (String) tmp.getObject();
			}

			// Border indexes 0 and 2 adjust the vertical axis and 1 and 3 the horizontal one. The
			// first line position, moved left by border 1 and up by border 0, gives the default x
			// and y. Both stay 0 when there are no line positions.
			int[] borderWidth = ctx.getBorderWidthArray();
			boolean isIgnoreHtmlTags = ((Boolean) textField.getPropertyByName(
					"TransWhileToHtml").getObject()).booleanValue();
			int x = 0;
			int y = 0;
			int[][] linePos = text.getEveryLinePos();
			if (linePos != null && linePos.length > 0) {
				x = unit2pixel(linePos[0][0]) - borderWidth[1];
				y = unit2pixel(linePos[0][1]) - borderWidth[0];
			}

			// Borders are subtracted here, so a 100 pixel wide field with horizontal borders 2 and
			// 2 gives a 96 pixel box. TextArea and TextField add the borders instead.
			int width = unit2pixel(textField.getWidth()) - borderWidth[1]
					- borderWidth[3];
			int height = unit2pixel(textField.getHeight()) - borderWidth[0]
					- borderWidth[2];
			RenderBuffer style = new RenderBuffer(256);

			style.append(ExportHelper.getStyle(textField, ctx));
			StringBuffer hd = new StringBuffer();
			boolean isLink = ctx.buildRenderHeaderTag(hd, textField);

			boolean isWrap = false;

			isWrap = ((Boolean) textField.getPropertyByName("WordWrap")
					.getObject()).booleanValue();

			this.setProperty("head", hd.toString());
			this.setProperty("textId", instName);
			this.setProperty("cssClass", ctx.getCssName(textField));

			style.appendC("overflow", new Object[] { "hidden" }).appendC(
					"position", new Object[] { "absolute" });

			if (isLink) {
				style.appendC("cursor", new Object[] { "pointer" });
			}

			style.appendC("border-width", new Object[] { "0px" });
			style.appendR(0, 0, width, height, new String[] {});
			String bgColor = "";

			// Single highlight uses the CSS system colours Highlight and HighlightText, and list
			// highlight uses a yellow background with black text. bgColor is kept as a raw style
			// fragment so it can also be applied to the per-line elements below.
			if (isHL) {// highlight text
				bgColor = " background-color :" + "Highlight" + " ";
				style.appendC("color", new Object[] { "HighlightText" });
			} else if (isHLA) {// highlight text
				bgColor = " background-color :"
						+ ExportHelper.getColor(Color.YELLOW);
				style.appendC("color", new Object[] { ExportHelper
						.getColor(Color.BLACK) });
			}

			this.setProperty("textValue", ExportHelper.transactValueStr(value));

			if ((title != null) && !title.equals("")) {
				this.setProperty("textTitle", ExportHelper.transactValueStr(title));
			} else {
				this.setProperty("textTitle", "");
			}

			this.setProperty("textStyle", style.toString());

			JetRptMode mode = null;

			if (!ctx.isRsd()) {
				mode = ((JRObjectTemplate) textField.getTemplate())
						.getJetRptMode();
			}

			// Actions exist only outside RSD and only when the template has a mode. Each pair from
			// buildActionList is written as key=value and appended in order; otherwise actions is
			// empty.
			if (mode != null) {
				RptRenderer r = mode.getCurrentRender();
				String[][] acts = ctx.buildActionList(r, ctx.getDSId(textField));
				StringBuffer sb = new StringBuffer();

				for (int i = 0; i < acts.length; i++) {
					sb.append(ExportHelper.wrapKeyValuePair(acts[i][0],
							acts[i][1], "="));
				}

				this.setProperty("actions", sb.toString());
			} else {
				this.setProperty("actions", "");
			}

			List breakLines = text.getVLines();

			int bl = 0;

			if (breakLines != null) {
				bl = breakLines.size();
			}

			// Three layouts are possible. With break lines and TransWhileToHtml set, each line
			// gets its own entry. With break lines and the flag off, one div holds the raw value.
			// With no break lines, an empty span is placed at the first line position.
			if (breakLines != null && bl > 0) {
				if (isIgnoreHtmlTags) {
					LinkedList<KeyValueBean> kvl = new LinkedList<KeyValueBean>();

					for (int i = 0; i < bl; i++) {
						StringBuffer s = new StringBuffer();

						// Break line i reads linePos[i], so when positions exist there must be at
						// least as many of them as break lines.
						if (linePos != null && linePos.length > 0) {
							x = unit2pixel(linePos[i][0])
									- borderWidth[1];
							y = unit2pixel(linePos[i][1])
									- borderWidth[0];
						} else {
							x = 0;
							y = 0;
						}

						String realTextStyle = "";
						realTextStyle += (!isWrap ? "white-space:nowrap;" : "");
						realTextStyle += "overflow:visible; "
								+ "position:absolute; "
								+ "border-width:0px; "
								+ "text-decoration:inherit;";

						// 1 means left alignment
						int hAlign = 1;
						// The alignment property replaces the default on every pass. Value 1
						// positions by left and top only, and any other value goes through
						// wrapRectangle with -1 for width and height.
						hAlign = (Integer) textField.getTemplate()
								.getPropertyByName("HorizontalAlignment")
								.getObject();

						if (hAlign == 1) {
							realTextStyle += "left: " + x + "px;";
							realTextStyle += "top: " + y + "px;";
						} else {
							realTextStyle += ExportHelper.wrapRectangle(x, y,
									-1, -1);
						}

						realTextStyle += bgColor;

						if (isHL || isHLA) {
							s.append("<div style=\"" + bgColor + "\">");
						}

						s.append(ExportHelper.transactStr((String) breakLines
								.get(i)));

						if (isHL || isHLA) {
							s.append("</div>");
						}

						kvl.add(new KeyValueBean(realTextStyle, s.toString()));
					}

					// Lines go to the template as a list of style and markup pairs, and the
					// content block repeats once per line while the alternate block is hidden.
					viewLogic.putContextValue("contents", kvl);
					viewLogic.getViewLogic("content").setIterations(kvl.size());
					viewLogic.getViewLogic("contentAlter").setVisible(false);
				} else {
					viewLogic.getViewLogic("content").setVisible(false);
					StringBuffer buffer3 = new StringBuffer();

					buffer3
							.append("<div style=\""
									+ "overflow:visible; "
									+ (!isWrap ? "white-space:nowrap;" : "")
									+ " position:absolute; "
									+ "border-width:0px;"
									+ ExportHelper.wrapRectangle(0, 0, width,
											height) + bgColor + "\">");
					// The value is inserted unescaped here, unlike the per-line text in the other
					// branch, which passes through transactStr.
					buffer3.append(value);
					buffer3.append("</div>");
					this.setProperty("contentAlter/contentSpan", buffer3
							.toString());
				}
			} else {
				String p = "<span "
						+ "style=\"overflow:visible; "
						+ "position:absolute; "
						+ "border-width:0px;"
						+ "text-decoration:inherit;"
						+ ExportHelper
								.wrapRectangle(x, y, -1, -1) + bgColor + "\">"
						+ "</span>";
				this.setProperty("content", p);
				viewLogic.getViewLogic("contentAlter").setVisible(false);
			}

			// tail closes the element that head opened: an anchor for links, a div otherwise. A
			// link whose text is null or empty is padded with ten non-breaking spaces before the
			// closing tag.
			if (isLink) {
				StringBuffer buffer3 = new StringBuffer();

				if ((value == null) || value.equals("")) {
					buffer3.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
							+ "&nbsp;&nbsp;&nbsp;&nbsp;");
				}

				buffer3.append("</a>");
				this.setProperty("tail", buffer3.toString());
			} else {
				this.setProperty("tail", "</div>");
			}

			buf.append(this.toHTMLString());
		} catch (Exception e) {
			throw new WRException(589872, e);
		} finally {
			super.afterRender();
		}
	}

	public String getObjcType() {
		return null;
	}
}

/*
 * Renders a field with a radio button renderer as an HTML fragment from a template. render reads
 * the name, value, check, disabled, read-only and title properties. It places the icon at the
 * renderer's icon coordinates minus the border widths and a browser-dependent offset, and sizes it
 * by browser type and zoom. Each flag becomes an attribute fragment or an empty string before the
 * template's HTML is appended to the caller's buffer.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.datastream.render.RenderRadioButton;
import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;

public class RadioButton extends ComponentBase {

	public RadioButton(JRObjectResult obj, RuntimeInfo info) {
		super(obj, info);
	}

	@Override
	public void render(RenderBuffer buf) throws WRException {
		super.beforeRender();
		try {
			initialize(ExportHelper.getTemplatePath(RadioButton.class.getName()));

			DSField field = (DSField) dsObj;

			String id = field.getTemplate().getInstName();

			String name = (String) field.getPropertyByName("Name").getObject();
			RenderRadioButton radio = (RenderRadioButton) field.getRender();
			String value = ExportHelper.getRealText(field);
			boolean checked = ((Boolean) field.getPropertyByName(
					"Check_Condition").getObject()).booleanValue();
			boolean disabled = ((Boolean) field.getPropertyByName("Disabled")
					.getObject()).booleanValue();
			String title = (String) field.getPropertyByName("rTitle")
					.getObject();
			boolean readOnly = ((Boolean) field.getPropertyByName("ReadOnly")
					.getObject()).booleanValue();

			int x, y;
			int radioX, radioY, radioWidth, radioHeight;

			int browserType = ctx.getBrowserType();
			int zoom = ctx.getZoom();
			// The offset depends on browser type and zoom: at zoom 150, type 0 gives 6, type 4
			// gives 4 (450/100 truncated), and any other type gives 0.
			int offset = browserType == 0 ? 4
					* zoom / 100
					: browserType == 4 ? 3
							* zoom / 100 : 0
							* zoom / 100;

			int[] borderWidth = ctx.getBorderWidthArray();
			x = unit2pixel(radio.getIconX())
					- borderWidth[1] - offset;
			y = unit2pixel(radio.getIconY())
					- borderWidth[0] - offset;
			radioX = x;
			radioY = y;

			// due to different browsers
			radioWidth = (browserType == 0) ? 20
					* zoom / 100
					: (browserType == 4) ? 18
							* zoom / 100 : 13
							* zoom / 100;
			radioHeight = (browserType == 0) ? 20
					* zoom / 100
					: (browserType == 4) ? 18
							* zoom / 100 : 13
							* zoom / 100;

			// head
			StringBuffer head = new StringBuffer();
			boolean isLink = ctx.buildRenderHeaderTag(head, field);
			setProperty("head", head.toString());

			setProperty("isPointer", isLink ? " cursor:pointer;" : "");
			// The outer rect sits at the icon position, while radioRect places the input at 0,0
			// inside it with the same size.
			setProperty("rect", ExportHelper.wrapRectangle(radioX, radioY, radioWidth,
					radioHeight));

			setProperty("id", id);
			setProperty("name", name == null ? "" : name);
			setProperty("value", ExportHelper.transactValueStr(value));
			setProperty("isRadioPointer", isLink ? " cursor:pointer;" : "");
			setProperty("radioRect", ExportHelper.wrapRectangle(0, 0, radioWidth,
					radioHeight));

			// title must be non-null, since equals is called on it.
			if (!title.equals("")) {
				setProperty("title", title);
			} else {
				setProperty("title", "");
			}
			if (readOnly) {
				setProperty("isReadonly", " readonly=\"true\" ");
			} else {
				setProperty("isReadonly", "");
			}
			if (disabled) {
				setProperty("isDisable", "disabled");
			} else {
				setProperty("isDisable", "");
			}
			if (checked) {
				setProperty("isChecked", "checked");
			} else {
				setProperty("isChecked", "");
			}

			JetRptMode mode = null;

			// Action attributes are added only outside RSD mode and only when the template has a
			// mode.
			if (!ctx.isRsd()) {
				mode = ((JRObjectTemplate) field.getTemplate()).getJetRptMode();
			}
			if (mode != null) {
				RptRenderer r = mode.getCurrentRender();
				String[][] acts = ctx.buildActionList(r, ctx.getDSId(field));
				String actions = "";
				for (int i = 0; i < acts.length; i++) {
					actions += ExportHelper.wrapKeyValuePair(acts[i][0], acts[i][1], "=");
				}
				setProperty("actions", actions);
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
			throw new WRException(589869, e);
		} finally {
			super.afterRender();
		}
	}

	public String getObjcType() {
		return null;
	}
}

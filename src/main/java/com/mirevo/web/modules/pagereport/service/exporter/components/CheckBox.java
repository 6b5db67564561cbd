/*
 * Renders a form checkbox field as HTML by filling the CheckBox template with its id, name, value,
 * title, state flags and pixel geometry. The icon position comes from the checkbox renderer,
 * shifted by the context's border widths and a browser-dependent offset. Its size also depends on
 * browser type and zoom. The opening tag built by the context decides whether the box sits in a
 * link, which picks the closing tag and the pointer cursor.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.datastream.render.RenderCheckBox;
import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;

public class CheckBox extends ComponentBase {
	public CheckBox(JRObjectResult dsObj, RuntimeInfo ctx) {
		super(dsObj, ctx);
	}

	@SuppressWarnings("unchecked")
	public void render(RenderBuffer buf) throws WRException {
		super.beforeRender();
		try {
			initialize(ExportHelper.getTemplatePath(CheckBox.class.getName()));
			DSField checkbox = (DSField) dsObj;
			String id = checkbox.getTemplate().getInstName();
			String name = (String) checkbox.getPropertyByName("Name").getObject();
			RenderCheckBox checkBox = (RenderCheckBox) checkbox.getRender();
			boolean checked = checkBox.isChecked();
			String value = ExportHelper.getRealText(checkbox);

			boolean disabled = ((Boolean) checkbox.getPropertyByName("Disabled").getObject()).booleanValue();
			String title = (String) checkbox.getPropertyByName("rTitle").getObject();
			boolean readOnly = ((Boolean) checkbox.getPropertyByName("ReadOnly").getObject()).booleanValue();
			
			
			int x = unit2pixel(checkBox.getIconX());
			int y = unit2pixel(checkBox.getIconY());
            int browserType = ctx.getBrowserType();
            int[] borderWidth = ctx.getBorderWidthArray();
            int zoom = ctx.getZoom();
            // Integer arithmetic applies here: browser type 0 at zoom 150 gives offset 6 and size
            // 30. Type 4 at zoom 125 gives offset 3 and size 22. Other types get offset 0 and 13
            // scaled by zoom.
            int offset = browserType == 0 ? 4 * zoom /100 : (browserType == 4 ? 3 * zoom /100 : 0 * zoom /100) ;
            // The border width array needs at least two entries: index 1 adjusts x and index 0
            // adjusts y.
            int checkBoxX = x - borderWidth[1] - offset;
			int checkBoxY = y - borderWidth[0] - offset;
			
			int checkBoxWidth = browserType == 0 ? 20 * zoom /100 : (browserType == 4 ? 18 * zoom /100 : 13 * zoom /100) ;
			int checkBoxHeight = browserType == 0 ? 20 * zoom /100 : (browserType == 4 ? 18 * zoom /100 : 13 * zoom /100) ;
			
			StringBuffer buffer = new StringBuffer();
			boolean isLink = ctx.buildRenderHeaderTag(buffer, checkbox);
			setProperty("head", buffer.toString());

			setProperty("isPointer", "cursor:pointer");
			setProperty("rect", ExportHelper.wrapRectangle(checkBoxX, checkBoxY, checkBoxWidth, checkBoxHeight));
			setProperty("id", id);
			setProperty("name", name == null ? "" : name);
			setProperty("value", ExportHelper.transactValueStr(value));

			setProperty("isCheckboxPointer", (isLink ? " cursor:pointer;" : ""));
			setProperty("checkboxRect", ExportHelper.wrapRectangle(0, 0, checkBoxWidth, checkBoxHeight));

			// rTitle must not be null, because equals is called on it.
			if (!title.equals(""))
				setProperty("title", title);
			else
				setProperty("title", "");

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
			// A value of true or false, in any case, overrides the renderer's checked state.
			if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")) {
				checked = Boolean.parseBoolean(value);

			}
			if (checked) {
				setProperty("isChecked", "checked");
			} else {
				setProperty("isChecked", "");
			}
			JetRptMode mode = null;
			// In RSD mode, mode stays null and the actions property is never set.
			if(! ctx.isRsd() ){
				mode =((JRObjectTemplate) checkbox.getTemplate()).getJetRptMode();
			}	
			if (mode != null) {
				RptRenderer r = mode.getCurrentRender();
				String[][] acts = ctx.buildActionList(r, ctx.getDSId(checkbox));
				String actions = "";
				// Each action is a name/value pair joined with = and appended in order.
				for (int i = 0; i < acts.length; i++) {
					actions += ExportHelper.wrapKeyValuePair(acts[i][0], acts[i][1], "=");
				}
				setProperty("actions", actions);
			}
			// The closing tag must match the opening one that buildRenderHeaderTag wrote.
			if (isLink)
				setProperty("tail", "</a>");
			else
				setProperty("tail", "</div>");

			buf.append(toHTMLString());
		} catch (Exception e) {
			throw new WRException(589858, e);
		} finally {
			super.afterRender();
		}
	}

	public String getObjcType() {
		return null;
	}
}

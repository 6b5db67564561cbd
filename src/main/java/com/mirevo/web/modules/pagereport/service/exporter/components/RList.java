/*
 * Renders a parameter field with a list or drop-down renderer as an HTML select fragment from a
 * template. render reads geometry and flags from the field's properties, turns the renderer's
 * parallel text and value lists into SelectOptionBean entries, and marks those whose value is
 * among the field's selected values. It hands the entries to the template's options loop and
 * appends the HTML to the caller's buffer.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;
import com.mirevo.web.modules.pagereport.service.exporter.SelectOptionBean;

import java.util.ArrayList;
import java.util.List;

import jet.datastream.DSParameterField;
import jet.datastream.JRObjectResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderDropDownList;
import jet.datastream.render.RenderList;
import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;

public class RList extends ComponentBase {

	public RList(JRObjectResult obj, RuntimeInfo info) {
		super(obj, info);
	}

	@Override
	public void render(RenderBuffer buf) throws WRException {
		super.beforeRender();
		try {
			initialize(ExportHelper.getTemplatePath(RList.class.getName()));

			DSParameterField field = (DSParameterField) dsObj;

			Render list = field.getRender();

			// head
			StringBuffer hd = new StringBuffer();
			// Writes the opening tag into hd; the returned link flag drives the pointer style and
			// the closing tag.
			boolean isLink = ctx.buildRenderHeaderTag(hd, field);
			setProperty("head", hd.toString());

			setProperty("sid", field.getTemplate().getInstName());
			setProperty("dsid", ctx.getDSId(field));

			String title = (String) field.getPropertyByName("rTitle")
					.getObject();
			setProperty("title", title);

			// css
			int[] borderWidth = ctx.getBorderWidthArray();
			// The box grows outward by the borders: left border at index 1, top at 0, right at 3,
			// bottom at 2. With 1px borders, x 100 and width 50 become x 99 and width 52.
			int x = unit2pixel(list.getX())
					- borderWidth[1];
			int y = unit2pixel(list.getY())
					- borderWidth[0];
			int width = unit2pixel(list.getWidth())
					+ borderWidth[1]
					+ borderWidth[3];
			int height = unit2pixel(list.getHeight())
					+ borderWidth[0]
					+ borderWidth[2];

			setProperty("rect", ExportHelper.wrapRectangle(x, y, width, height));

			String name = (String) field.getPropertyByName("Name").getObject();
			boolean multiple = false;
			int size = 1;

			List listTexts = null;
			List listValues = null;

			// List -- Multiple selection
			if (list instanceof RenderList) {
				size = ((Number) field.getPropertyByName("Size").getObject())
						.intValue();
				multiple = ((Boolean) field.getPropertyByName("Multiple")
						.getObject()).booleanValue();
				listTexts = ((RenderList) list).getTexts();
				listValues = ((RenderList) list).getValues();
			} else if (list instanceof RenderDropDownList) {
				listTexts = ((RenderDropDownList) list).getTexts();
				listValues = ((RenderDropDownList) list).getValues();
			}

			setProperty("size", String.valueOf(size));
			setProperty("scssClass", ctx.getCssName(field));

			boolean disabled = ((Boolean) field.getPropertyByName("Disabled")
					.getObject()).booleanValue();

			setProperty("name", name == null ? "" : name);
			setProperty("isMultiple", multiple ? "MULTIPLE" : "");
			setProperty("sPointer", isLink ? " cursor:pointer;" : "");
			// Overwrites the title set earlier with the same value; title must be non-null here.
			setProperty("title", (!title.equals("")) ? title : "");
			setProperty("isDisabled", disabled ? " disabled" : "");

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
				// Joins each action pair as key=value via the helper, in the order buildActionList
				// returns them.
				for (int i = 0; i < acts.length; i++) {
					actions += ExportHelper.wrapKeyValuePair(acts[i][0], acts[i][1], "=");
				}
				setProperty("actions", actions);
			}

			// default values
			String[] selectValue = null;

			int index = -1;
			List<SelectOptionBean> options = new ArrayList<SelectOptionBean>();

			// Selected values are copied into an array so each option value can be looked up in
			// it.
			if (field.getSelectedValues() != null) {
				selectValue = (String[]) field.getSelectedValues().toArray(
						new String[field.getSelectedValues().size()]);
			}

			// Texts and values are read by the same index, so the two lists must have equal
			// length. index changes only when there are selected values, so with none each option
			// stays unselected.
			for (int i = 0; i < listValues.size(); i++) {
				SelectOptionBean bean = new SelectOptionBean();
				if (selectValue != null) {
					index = ExportHelper.indexOf(selectValue,
							(String) listValues.get(i));
				}
				bean.setValue(ExportHelper.transactValueStr((String) listValues.get(i)));
				bean.setSelected(index != -1 ? "selected" : "");
				bean.setContent(ExportHelper.transactStr((String) listTexts.get(i)));
				options.add(bean);
			}

			// The options loop is configured only when there is at least one option.
			if (options.size() > 0) {
				viewLogic.getViewLogic("options")
						.setIterations(options.size());
				viewLogic.putContextValue("optionList", options);
			}

			// tail
			if (isLink) {
				setProperty("tail", "</a>");
			} else {
				setProperty("tail", "</div>");
			}

			buf.append(toHTMLString());
		} catch (Exception e) {
			// Failures are rethrown as WRException with this code; afterRender still runs in
			// finally.
			throw new WRException(589866, e);
		} finally {
			super.afterRender();
		}
	}

	public String getObjcType() {
		return null;
	}

}

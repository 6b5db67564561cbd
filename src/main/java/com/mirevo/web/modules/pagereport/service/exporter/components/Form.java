/*
 * Renders every report form collected in the runtime context under "forms" as HTML form blocks. In
 * each list of results, the first entry is the form itself; it is read into a FormBean for action,
 * id, name, method, target and enabled state. The remaining entries are fields, rendered through
 * Field into the bean's content, with their page-relative offsets put in the context before each
 * one renders. While the fields render, the context is flagged as writing a form and its
 * "FieldType" entry is cleared; both are restored after the loop. getOffsetX and getOffsetY add up
 * the positions of visible ancestors.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.FormBean;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import jet.JDException;
import jet.datastream.DSForm;
import jet.datastream.DSPage;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.report.JetRptForm;
import jet.util.Containable;

public class Form extends ComponentBase {
	public Form(JRObjectResult obj, RuntimeInfo runtimeInfo) {
		super(obj, runtimeInfo);
	}

	@Override
	public void render(RenderBuffer buf) throws WRException {
		super.beforeRender();
		try {
			HashMap<String, ArrayList<JRObjectResult>> forms = (HashMap<String, ArrayList<JRObjectResult>>) ctx
					.get("forms");

			// With no forms, render returns before the template is initialized and appends
			// nothing, though afterRender still runs.
			if ((forms == null) || (forms.size() == 0)) {
				return;
			}

			initialize(ExportHelper.getTemplatePath(Form.class.getName()));

			// The existing FieldType value is saved so it can be put back once the fields have
			// rendered with it cleared.
			Object fieldContext = ctx.get("FieldType");

			ctx.setWrittingForm(true);
			ctx.put("FieldType", null);
			ArrayList<JRObjectResult> fields = null;

			int size = 0;
			DSForm form = null;
			JetRptForm formObj = null;

			JRObjectResult field = null;

			List<FormBean> formblocks = new LinkedList<FormBean>();

			for (Iterator<ArrayList<JRObjectResult>> it = forms.values()
					.iterator(); it.hasNext();) {

				fields = it.next();

				FormBean bean = new FormBean();

				size = fields.size();
				if (size > 0) {
					form = (DSForm) fields.get(0);
					formObj = (JetRptForm) form.getTemplate();

					String target = formObj.target.toString();

					// "default" becomes _self without frames and jro_connect otherwise, "customer"
					// uses the custom target text, and any other value gets an underscore prefix,
					// so "blank" becomes "_blank".
					if (target.equalsIgnoreCase("default")) {
						if (ctx.noFrame())
							target = "_self";
						else {
							target = "jro_connect";
						}
					} else if (target.equalsIgnoreCase("customer")) {
						target = formObj.customeTarget.toString();
					} else {
						target = "_" + target;
					}

					bean.setAction(form.getPropertyByName("FormAction")
							.toString());

					bean.setId(form.getPropertyByName("FormId").toString());
					bean.setName(form.getPropertyByName("FormName").toString());

					bean.setMethod(formObj.method.toString());
					bean.setTarget(target);

					if (((Boolean) form.getPropertyByName("Disabled")
							.getObject()).booleanValue())
						bean.setEnable("disabled");
					else {
						bean.setEnable("");
					}
					RenderBuffer contentString = new RenderBuffer();
					// Index 0 holds the form, so fields start at 1. The z-index is size - i + 3,
					// so with 4 entries the fields get 6, 5 and 4, and earlier fields stack
					// higher.
					for (int i = 1; i < size; ++i) {
						field = fields.get(i);

						// The offsets go into the shared context right before each field renders,
						// replacing the previous field's values.
						ctx.put("offsetX", getOffsetX(field));
						ctx.put("offsetY", getOffsetY(field));

						Field next = new Field(field, this.ctx);
						next.setZIndex(size - i + 1 + 2);
						next.render(contentString);
					}

					bean.setContent(contentString.toString());
					formblocks.add(bean);
				}
			}

			viewLogic.getViewLogic("forms").setIterations(formblocks.size());

			viewLogic.putContextValue("formlist", formblocks);

			ctx.setWrittingForm(false);
			ctx.put("FieldType", fieldContext);

			buf.append(toHTMLString());
		} catch (Exception e) {
			throw new WRException(589862, e);
		} finally {
			super.afterRender();
		}
	}

	public String getObjcType() {
		return "form";
	}

	/**
	 * Starts from the field's own x and adds the x of each visible ancestor through
	 * ExportHelper.getX; the walk stops as soon as it steps onto a DSPage, so a page above an
	 * ancestor is never added.
	 */
	private int getOffsetX(JRObjectResult field) throws JDException {
		int x = ((JRVisiableResult) field).getX();

		Containable o = field.getParent();
		while (o != null) {
			if ((o instanceof JRVisiableResult)) {
				x += ExportHelper.getX((JRVisiableResult) o, this.ctx);
			}
			o = ((JRObjectResult) o).getParent();

			if ((o instanceof DSPage)) {
				break;
			}
		}
		return x;
	}

	/**
	 * Same walk as getOffsetX, applied to the y axis.
	 */
	private int getOffsetY(JRObjectResult field) throws JDException {
		int y = ((JRVisiableResult) field).getY();

		Containable o = field.getParent();
		while (o != null) {
			if ((o instanceof JRVisiableResult)) {
				y += ExportHelper.getY((JRVisiableResult) o, this.ctx);
			}
			o = ((JRObjectResult) o).getParent();
			if ((o instanceof DSPage))
				break;
		}
		return y;
	}
}

/*
 * Renders a hidden form field through a template, using TextField's lifecycle but filling only id,
 * name, value and an optional actions string. Actions come from the report mode's current
 * renderer; in RSD mode there is no mode, so the template's actions view logic is hidden instead.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;

public class HiddenField extends TextField {
	
	public HiddenField(JRObjectResult obj, RuntimeInfo runtimeInfo) {
		super(obj, runtimeInfo);
	}
	
	@Override
	public void render(RenderBuffer buf) throws WRException {
		super.beforeRender();
		try {
			initialize(ExportHelper.getTemplatePath(HiddenField.class.getName()));
			DSField field = (DSField)dsObj;
			String id = field.getTemplate().getInstName();
			String name = (String)field.getPropertyByName("Name").getObject();
			setProperty("id", id);
			// A null Name becomes an empty name attribute.
			setProperty("name", name == null ? "" : name);
			setProperty("value", ExportHelper.transactValueStr(ExportHelper.getRealText(field)));
			JetRptMode mode = null;
			if(!ctx.isRsd()){
				mode = ((JRObjectTemplate)field.getTemplate()).getJetRptMode();
			}
			if (mode != null) {
				RptRenderer r = mode.getCurrentRender();
				String[][] acts = ctx.buildActionList(r, ctx.getDSId(field));
				String actions = "";
				for (int i = 0; i < acts.length; i++) {
					// Each action is a key/value pair joined with "=", and the pairs are
					// concatenated in list order.
					actions = new StringBuilder(String.valueOf(actions)).append(ExportHelper.wrapKeyValuePair(acts[i][0], acts[i][1], "=")).toString();
				}
				setProperty("actions", actions);
			} else {
				// Without a mode the actions part of the template is hidden rather than emitted
				// empty.
				viewLogic.getViewLogic("actions").setVisible(false);
			}
			buf.append(toHTMLString());
		} catch (Exception e) {
			throw new WRException(589863, e);
		} finally {
			super.afterRender();
		}
    }
	
}

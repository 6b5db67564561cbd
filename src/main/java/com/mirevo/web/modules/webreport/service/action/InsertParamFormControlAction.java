/*
 * Inserts a parameter form described by the JSON in "jrd_objdef" through doAction0 as operation
 * 128. When the form draws on other reports, it also registers a ParameterFormEngine for the new
 * form. convertPFormDefToInfo turns the control definitions into name-keyed label and data-source
 * maps plus an ordering list; in the other-reports case it also groups parameters per report.
 * After a successful insert, getFormInstName finds the form's instance name in the results, and
 * putParamFormENV stores the engine under that name. Parse failures are logged and returned as an
 * error result.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ResultObject;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ComponentActionResult;
import com.mirevo.web.beans.ParamControlDef;
import com.mirevo.web.beans.ParamFormControlDef;
import com.mirevo.web.beans.ParameterInfo;
import com.mirevo.web.beans.ResultSet;
import com.mirevo.web.modules.component.service.ParameterFormEngine;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.modules.webreport.service.AbstractEngine;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.json.JSONException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptObject;
import jet.report.JetRptParamForm;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.ParamFormInfo;

public class InsertParamFormControlAction extends WRPTSAbstractAction {

	public ActionResultImpl doAction(ActionParameter params) {
		Hashtable engineParams = new Hashtable();
		Properties props = params.getAllParameters();
		String defStr = props.getProperty("jrd_objdef");
		ParamFormControlDef def = null;

		try {
			def = ParamFormControlDef.parse(defStr);
			ParamFormInfo pInfo = convertPFormDefToInfo(def);

			engineParams.put("object_info", pInfo);

			engineParams.put("rpt_name", E.getWebReport().getCurrentReportSheet());
			engineParams.put("parent_container", props.getProperty("jrd_comp"));
			String offset = props.getProperty("jrd_offset");
			if (offset != null)
				engineParams.put("offset", offset);
			String lineType = props.getProperty("jrd_line_type", Integer.toString(0));
			engineParams.put("insert_as_new_line_type", lineType);

			String position = props.getProperty("jrd_position", "static");
			// The position is set on pInfo after it is put under "object_info". It still reaches
			// the engine because the table holds the same object.
			pInfo.setProperty("position", position);
			engineParams.put("is_increase_container", props.getProperty("jrd_increase_container", "false"));
			engineParams.put("OP", new Integer(128));

			ActionResultImpl res = super.doAction0(engineParams);

			AbstractEngine E = (AbstractEngine) env;

			// An engine is built only after a successful insert, and only for a form that spans
			// other reports. A form limited to the current report gets no separate engine.
			if (res.isOK() && def.isOther()) {
				String[] rptsetNames = def.getOtherReports().toArray(new String[0]);

				ParameterFormEngine PE = TemplateKit.createParameterEngine(rptsetNames, E.getWebReport(), E, ((AbstractEngine) env).getServiceContext().getDataService());

				// getFormInstName throws WRException when no form is found. The catch below
				// handles only JSONException, so that exception leaves doAction instead of
				// becoming an error result.
				String inst = getFormInstName(res);

				((AbstractEngine) env).putParamFormENV(inst, PE);
			}
			return res;
		} catch (JSONException e) {
			WRException we = new WRException(196610, defStr);
			Logger.logE(we);
			return new ActionResultImpl(we);
		}
	}

	/**
	 * Builds the ParamFormInfo in one of two shapes: with the other-report list and a
	 * report-to-parameters map, or without them. In both shapes a duplicate parameter name
	 * overwrites the earlier label and data source, but it is appended to paramOrder a second
	 * time.
	 */
	private ParamFormInfo convertPFormDefToInfo(ParamFormControlDef def) {
		ParamFormInfo pInfo = null;
		List<ParamControlDef> params = def.getParams();
		if (def.isOther()) {
			List<String> others = def.getOtherReports();
			Map<String, List<String>> rpt2ParamMap = new HashMap<String, List<String>>();
			Map<String, String> param2LabelMap = new HashMap<String, String>();
			Map<String, String> param2Datasrc = new HashMap<String, String>();
			List<String> paramOrder = new ArrayList<String>();

			// A null parameter list gives size 0, so the form gets empty maps and an empty order
			// list.
			int size = params == null ? 0 : params.size();

			for (int i = 0; i < size; i++) {
				ParamControlDef pDef = params.get(i);
				// Parameters are grouped by the file name FileUtil.getFileName takes from their
				// report set resource. Two controls whose resources share that name land in one
				// list.
				String rptName = FileUtil.getFileName(pDef.getRptSetResourceName());
				List<String> rpt2Params = rpt2ParamMap.get(rptName);
				if (rpt2Params == null) {
					rpt2Params = new ArrayList<String>();
					rpt2ParamMap.put(rptName, rpt2Params);
				}
				ParameterInfo param = pDef.getParameterInfo();
				String pName = param.getName();
				rpt2Params.add(pName);

				String prompt = param.getPromptText();
				// This is the same prompt fallback as in InsertParamControlAction: the bind column
				// name for anonymous parameters, otherwise the parameter name.
				if (prompt == null || prompt.trim().length() == 0) {
					if (param.isAnonymous())
						prompt = param.getBindColName();
					else
						prompt = param.getName();
				}

				param2LabelMap.put(pName, prompt);
				param2Datasrc.put(pName, param.getDataSource());
				paramOrder.add(pName);
			}
			pInfo = new ParamFormInfo(others, rpt2ParamMap, param2Datasrc, param2LabelMap, paramOrder);
		} else {
			Map<String, String> param2LabelMap = new HashMap<String, String>();
			Map<String, String> param2Datasrc = new HashMap<String, String>();
			List<String> paramOrder = new ArrayList<String>();

			int size = params == null ? 0 : params.size();

			for (int i = 0; i < size; i++) {
				ParamControlDef pDef = params.get(i);
				ParameterInfo param = pDef.getParameterInfo();
				String pName = param.getName();

				String prompt = param.getPromptText();
				if (prompt == null || prompt.trim().length() == 0) {
					if (param.isAnonymous())
						prompt = param.getBindColName();
					else
						prompt = param.getName();
				}

				param2LabelMap.put(pName, prompt);
				param2Datasrc.put(pName, param.getDataSource());
				paramOrder.add(pName);
			}

			// The single-report constructor takes no other-report list and no grouping map, so
			// each parameter is recorded only by name, label and data source.
			pInfo = new ParamFormInfo(param2Datasrc, param2LabelMap, paramOrder);
		}
		// In either shape, the submit button is a bare DisplayFieldInfo with field type 9, the
		// same type InsertParamControlAction gives its title label.
		if (def.isIncludeSubmit()) {
			DisplayFieldInfo submitBtn = new DisplayFieldInfo(null, null, null, null);
			submitBtn.setFieldType(9);
			pInfo.setSubmitButton(submitBtn);
		}
		return pInfo;
	}

	/**
	 * Walks the ComponentActionResult entries in order and resolves each name in the report set. A
	 * JetRptParamForm returns its name at once. A paragraph returns the instance name of the first
	 * parameter form wrapped in a JetRptParaReplaceElement child. A paragraph without one is
	 * passed over and the search continues.
	 */
	private String getFormInstName(ActionResultImpl res) throws WRException {
		ResultSet resultSet = (ResultSet) res.getResultObject();
		Collection c = resultSet.getResults();
		for (Iterator it = c.iterator(); it.hasNext(); ) {
			ComponentActionResult o = (ComponentActionResult) it.next();
			String inst = o.getName();
			JetObject obj = E.getWebReport().getJetRptSet().nameToObject(inst);

			if (obj instanceof JetRptParamForm) {
				return o.getName();
			} else if (obj instanceof JetRptParagraph) {
				Vector children = ((JetRptParagraph) obj).getChildren();
				for (Iterator cit = children.iterator(); cit.hasNext(); ) {
					Object r = cit.next();
					if (r instanceof JetRptParaReplaceElement) {
						JetRptObject ro = ((JetRptParaReplaceElement) r).getObject();
						if (ro instanceof JetRptParamForm) {
							return ro.getInstName();
						}
					}
				}
			}
		}
		// This is reached only when no result names a form or a paragraph holding one. The message
		// embeds the string form of res.
		throw new WRException(327682, "Not Found parameter form control [ " + res + " ].");
	}

}

/*
 * Drills a report component to another dimension. The op code sent to the engine depends on the
 * container type of jrd_comp and on whether jrd_exp supplies values. With values, each one in the
 * expression is resolved against the report's resource map and converted to a typed database
 * value, then sent as value_info. Without values, only the target's instance name is sent.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.Atom;
import com.mirevo.web.beans.Expression;
import com.mirevo.web.beans.JNodeImpl;
import com.mirevo.web.modules.component.service.util.ComponentKit;
import com.mirevo.web.modules.component.service.util.DataKit;
import com.mirevo.web.modules.component.service.util.EngineDrillValue;
import com.mirevo.web.modules.component.service.util.EngineDrillValueInfo;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.util.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import jet.connect.DbValue;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.IBusinessValue;

public class BrowserGoToAction extends WRPTSAbstractAction {
	static HashMap<Integer, String> defaultPatterns = new HashMap<Integer, String>();

	static {
		// 91 is the SQL DATE type
		defaultPatterns.put(91, "yyyy-MM-dd");
	}

	@Override
	public ActionResultImpl doAction(ActionParameter AParams) {
		// Container types other than 1 and 3 keep this default op.
		int op = 32;

		Properties props = AParams.getAllParameters();
		String compName = props.getProperty("jrd_comp");
		Object value = props.get("jrd_exp");
		boolean byValue = (value != null);

		JetRptObject target = getContainerComponent(compName);

		int type = ComponentKit.getContainerType(target);
		switch (type) {
		case 1:
			op = byValue ? 35 : 32;
			break;
		case 3:
			// For example, type 3 with jrd_exp present sends op 34, and without it sends op 31.
			op = byValue ? 34 : 31;
			break;
		default:
			break;
		}

		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("rpt_name", E.getWebReport().getCurrentReportSheet());
		params.put("OP", op);
		params.put("drill_source", compName);
		params.put("drill_destination", props.getProperty("jrd_dimension_name"));
		if (byValue) {
			Expression exp = null;
			try {
				exp = Expression.parse(value);
			} catch (JSONException e) {
				throw new WRException(196610, e);
			}
			params.put("value_info", buildDrillValueInfo(exp, compName));
		} else {
			// Without values, the engine gets the instance name of the object returned by
			// getContainerComponent, not compName itself.
			params.put("comp_name", target.getInstName());
		}
		return super.doAction0(params);
	}

	EngineDrillValueInfo buildDrillValueInfo(Expression exp, String objectName) throws WRException {
		JetRptReport rpt = E.getWebReport().getJetRptSet().getCurReport();
		JetRptObject jetObj = (JetRptObject) rpt.nameToObject(objectName);
		// The nearest parent data container supplies the data source and query names used for the
		// resource lookup.
		JetRptDataContainer dc = (JetRptDataContainer) TemplateKit.getMatchedParentComponent(jetObj, TemplateKit.DCs);
		JetRptDataSet dataset = dc.getDataSet();
		String dsName = dataset.getDataSourceName();
		String query = dataset.getQueryName();

		EngineDrillValueInfo valueInfo = new EngineDrillValueInfo(objectName);
		List<Expression> exps = exp.getExpressions();
		// When there are no sub-expressions, the info carries only the object name and no value
		// list.
		if (exps.size() > 0) {

			List<IBusinessValue> valueList = new ArrayList<IBusinessValue>();
			JNodeImpl.ResourceMap resMap = E.getWebReport().getReportInfo().getResourceMap();
			for (Expression el : exps) {
				List<Expression> elExp = el.getExpressions();
				// Each sub-expression is read as two operands: the left atom's instance name is
				// the resource to look up, and the right atom holds the value.
				Atom left = elExp.get(0).getAtom();
				Atom right = elExp.get(1).getAtom();

				String linst = left.getInstName();
				Atom resAtom = resMap.get(dsName, query, linst);
				if (resAtom == null) {
					throw new WRException(524298, new StringBuilder(
							"Cannot find the bv resource accroding to blName").append(linst).toString());
				}
				int sqlType = resAtom.getSqlType();
				String mapping = resAtom.getMappingName();

				// Only the first real value of the right operand is used, and it must be a String.
				String strValue = (String) right.getRealValue()[0];
				// For example, a left name Region with right value "West" becomes an
				// EngineDrillValue named Region, holding "West" converted with Region's mapping,
				// SQL type, precision and scale.
				DbValue dbValue = DataKit.makeDbValue(mapping, strValue, sqlType, resAtom.getPrecision(),
						resAtom.getScale());

				EngineDrillValue value = new EngineDrillValue(linst, mapping);
				value.setValue(dbValue);
				valueList.add(value);
			}
			valueInfo.setValueList(valueList);
		}

		return valueInfo;
	}
}

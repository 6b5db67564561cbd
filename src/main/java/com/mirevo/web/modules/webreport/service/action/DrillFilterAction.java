/*
 * Applies a drill filter to the component named by "jrd_comp" on the current report sheet. The
 * optional "jrd_exp" parameter is parsed into an Expression, and ReportTools supplies the
 * component's drill filter info; ExpressionKit combines the two into the filter object. The sheet
 * name, component name, filter and operation code 127 are collected in a table and passed to the
 * base class's doAction0.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.Expression;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.ExpressionKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;

import java.util.Hashtable;
import java.util.Properties;

import jet.dataengine.api.expression.ConditionException;
import jet.rptservice.api.DrillFilterInfo;
import jet.rptservice.util.ReportTools;

public class DrillFilterAction extends WRPTSAbstractAction {
	@Override
	public ActionResultImpl doAction(ActionParameter AParams) {
		Properties props = AParams.getAllParameters();
		Expression exp = null;
		Object obj = props.get("jrd_exp");
		// A missing "jrd_exp" leaves the expression null, and that null is still passed to
		// transExpression2IDrillFilter.
		if (obj == null)
			exp = null;
		else {
			try {
				exp = Expression.parse(obj);
			} catch (JSONException jse) {
				WRException we = new WRException(196610, jse);
				Logger.logE(we);
				return new ActionResultImpl(we);
			}
		}

		// Hashtable rejects null values, so these puts throw NullPointerException when "jrd_comp"
		// is absent or the sheet name is null.
		Hashtable<String, Object> params = new Hashtable<>();
		String compName = props.getProperty("jrd_comp");
		WebReport wr = E.getWebReport();
		params.put("rpt_name", wr.getCurrentReportSheet());
		params.put("comp_name", compName);
		DrillFilterInfo dInfo = null;
		try {
			dInfo = ReportTools.getDrillFilterInfo(wr.getCatalog(), wr.getJetRptSet(), wr.getCurrentReportSheet(),
					compName);
		} catch (ConditionException e) {
			WRException we = new WRException(327684, e);
			Logger.logE(we);
			return new ActionResultImpl(we);
		}
		// The trace message is built only when trace logging is enabled.
		if (Logger.T) {
			StringBuffer msgbuf = new StringBuffer();
			msgbuf.append("DrillFilterAction::Expression = ").append(exp).append("; DrillFilterInfo = ").append(dInfo);
			Logger.logT(msgbuf.toString());
		}
		// The filter is derived from both the parsed expression and the component's drill filter
		// info.
		params.put("filter", ExpressionKit.transExpression2IDrillFilter(exp, dInfo));
		params.put("OP", new Integer(127));

		return super.doAction0(params);
	}
}

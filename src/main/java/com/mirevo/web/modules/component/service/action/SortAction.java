/*
 * Builds the engine parameters for sorting one named component of the current report sheet and
 * hands them to ReportAction.doAction0. The optional "jrd_exp" is parsed into an Expression, and
 * the operation chosen depends on the component's runtime class. A group panel gets a mapping name
 * and an ascending flag, a crosstab header field gets one-element arrays with a sort type, and
 * anything else gets a sort container built by ExpressionKit.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.Atom;
import com.mirevo.web.beans.Expression;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.util.ExpressionKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;

import java.util.Hashtable;

import jet.report.JetRptCTHdDBField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;

/**
 * Applies sorting to a report component.
 *
 */
public class SortAction extends ReportAction {
	/**
	 * Compared with the operator of the first nested expression to choose the sort direction.
	 */
	public static final String ASCENDING = "asc";
	public static final String DESCENDING = "dsc";

	@Override
	protected ActionResult _doAction(ActionParameter param) {
		String compName = (String) param.getParameter("jrd_comp");
		String dashID = (String) param.getParameter("jrd_dsbid");
		String lcID = (String) param.getParameter("jrd_lcid");

		LCEngineImpl lcEngine = getLCEngine(dashID, lcID);

		Hashtable<String, Object> engineParams = new Hashtable<String, Object>();
		engineParams.put("rpt_name", lcEngine.getCurrentReportSheet());

		engineParams.put("comp_name", compName);

		Object exp = param.getParameter("jrd_exp");

		// Stays null when "jrd_exp" is absent; a parse failure returns an error result instead.
		Expression eexp = null;
		if (exp != null) {
			try {
				eexp = Expression.parse(exp);
			} catch (JSONException e) {
				WRException we = new WRException(196610,
						"jrd_exp : " + exp);
				Logger.logE(we);
				return new ActionResultImpl(we);
			}
		}

		JetRptObject comp = (JetRptObject) lcEngine.getWebReport()
				.getJetRptSet().getCurReport().nameToObject(compName);
		// A null lookup result fails both instanceof tests and falls to the last branch.
		if (comp instanceof JetRptGroupPanel) {
			engineParams.put("OP", 83);

			engineParams.put("comp_name", compName);

			// A group panel accepts a missing or empty expression and then sends no mapping name
			// or direction. Only the first child expression is used: its operator gives the
			// direction and its own first child supplies the atom.
			if (eexp != null && eexp.getExpressions().size() > 0) {
				eexp = eexp.getExpressions().get(0);
				Atom atom = eexp.getExpressions().get(0).getAtom();
				if (atom == null) {
					WRException we = new WRException(
							524293, "jrd_exp");
					Logger.logE(we);
					return new ActionResultImpl(we);
				}
				engineParams.put("mapping_name", atom.getInstName());
				// The test here is case-sensitive, so "ASC" yields "false", unlike the
				// case-insensitive test in the crosstab branch.
				engineParams.put("is_asc",
						eexp.getOP().equals(SortAction.ASCENDING) ? "true"
								: "false");
			}
		} else if (comp instanceof JetRptCTHdDBField) {
			// A crosstab header field cannot be sorted without an expression, so an absent or
			// empty one is an error.
			if (eexp == null || eexp.getExpressions().size() == 0) {
				WRException we = new WRException(
						524293, "jrd_exp");
				Logger.logE(we);
				return new ActionResultImpl(we);
			}

			eexp = eexp.getExpressions().get(0);
			Atom atom = eexp.getExpressions().get(0).getAtom();
			if (atom == null) {
				WRException we = new WRException(
						524293, "jrd_exp");
				Logger.logE(we);
				return new ActionResultImpl(we);
			}

			engineParams.put("OP", 67);

			// This branch puts every value in a one-element String array, overwriting the plain
			// name stored earlier.
			engineParams.put("comp_name", new String[] { compName });

			engineParams.put("field_name", new String[] { atom.getInstName() });

			engineParams.put("is_bl_column_name",
					new String[] { String.valueOf(true) });
			String sortType = null;
			// An operator other than "asc" or "dsc", in any case, falls back to "ORIGINAL".
			if (eexp.getOP().equalsIgnoreCase(SortAction.ASCENDING)) {
				sortType = "ASCENDING";
			} else if (eexp.getOP().equalsIgnoreCase(SortAction.DESCENDING)) {
				sortType = "DESCENDING";
			} else {
				sortType = "ORIGINAL";
			}
			engineParams.put("sort_type", new String[] { sortType });
		} else {
			engineParams.put("OP", 82);

			engineParams.put("comp_name", compName);

			// Here eexp may still be null when "jrd_exp" was not sent.
			engineParams.put("sort_container",
					ExpressionKit.Expression2Sort(eexp));
		}

		return super.doAction0(param, engineParams);
	}

}

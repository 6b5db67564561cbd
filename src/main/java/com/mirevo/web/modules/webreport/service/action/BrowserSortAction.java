/*
 * Turns a JSON sort expression from the request into engine parameters for sorting a named
 * component of the current report, then passes them to the inherited doAction0. The expression is
 * parsed first, the component is looked up by jrd_comp, and the component's runtime type picks one
 * of three parameter shapes: JetRptGroupPanel, JetRptCTHdDBField, or a generic sort container for
 * anything else. A parse failure or a missing atom ends the action early with a logged error
 * result.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.Atom;
import com.mirevo.web.beans.Expression;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.ExpressionKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;

import java.util.Hashtable;
import java.util.Properties;

import jet.report.JetRptCTHdDBField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.reportset.JetRptReport;

public class BrowserSortAction extends WRPTSAbstractAction {

    @Override
    public ActionResultImpl doAction(ActionParameter param) {
        Hashtable engineParams = new Hashtable();
        WebReport wr = E.getWebReport();
        Properties props = param.getAllParameters();

        engineParams.put("rpt_name", wr.getCurrentReportSheet());

        Object exp = props.get("jrd_exp");

        Expression eexp = null;
        try {
            // A JSONException from parsing is logged and returned as an error result instead of
            // propagating.
            eexp = Expression.parse(exp);
        } catch (JSONException e) {
            WRException we = new WRException(196610, e);
            Logger.logE(we);
            return new ActionResultImpl(we);
        }
        String compName = (String) props.get("jrd_comp");
        JetRptReport rpt = wr.getJetRptSet().getCurReport();
        // If the lookup returns null, both instanceof checks below fail and the generic sort
        // container branch is taken.
        JetRptObject comp = (JetRptObject) rpt.nameToObject(compName);

        if (comp instanceof JetRptGroupPanel) {
            engineParams.put("OP", 83);
            engineParams.put("comp_name", compName);
            // Only the atom of the first child of the first nested expression is used; when the
            // top expression has no children, only the operator code and component name are sent,
            // without mapping_name or is_asc.
            if (eexp.getExpressions().size() > 0) {
                eexp = eexp.getExpressions().get(0);
                Atom atom = eexp.getExpressions().get(0).getAtom();
                if (atom == null) {
                    WRException we = new WRException(524293, "jrd_exp");
                    Logger.logE(we);
                    return new ActionResultImpl(we);
                }
                engineParams.put("mapping_name", atom.getInstName());
                // The check is case-sensitive, so only exactly "asc" gives "true"; "ASC" or "dsc"
                // both give "false".
                engineParams.put("is_asc", eexp.getOP().equals("asc") ? "true" : "false");
            }
        } else if (comp instanceof JetRptCTHdDBField) {
            // Unlike the group panel branch, this branch needs at least one child expression and
            // rejects an empty one with the same jrd_exp error.
            if (eexp == null || eexp.getExpressions().size() == 0) {
            	WRException we = new WRException(524293, "jrd_exp");
            	Logger.logE(we);
                return new ActionResultImpl(we);
            }
            eexp = eexp.getExpressions().get(0);
            Atom atom = eexp.getExpressions().get(0).getAtom();
            if (atom == null) {
            	WRException we = new WRException(524293, "jrd_exp");
            	Logger.logE(we);
            	return new ActionResultImpl(we);
            }
            // Each value in this branch is wrapped in a one-element String array, while the group
            // panel branch puts plain strings.
            engineParams.put("OP", 67);
            engineParams.put("comp_name", new String[]{compName});
            engineParams.put("field_name", new String[]{atom.getInstName()});
            engineParams.put("is_bl_column_name", new String[]{"true"});
            String sortType = null;
            // Matching here ignores case, so "ASC" maps to ASCENDING, "Dsc" to DESCENDING, and any
            // other operator, for example "none", to ORIGINAL.
            if (eexp.getOP().equalsIgnoreCase("asc")) {
                sortType = "ASCENDING";
            } else if (eexp.getOP().equalsIgnoreCase("dsc")) {
                sortType = "DESCENDING";
            } else {
                sortType = "ORIGINAL";
            }
            engineParams.put("sort_type", new String[]{sortType});
        } else {
            engineParams.put("OP", 82);
            engineParams.put("comp_name", compName);
            // Any other component type gets the whole parsed expression, converted by
            // ExpressionKit.Expression2Sort.
            engineParams.put("sort_container", ExpressionKit.Expression2Sort(eexp));
        }

        return super.doAction0(engineParams);
    }

}

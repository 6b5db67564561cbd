/*
 * Inserts a data component into the report being edited. A subclass parses jrd_objdef into its own
 * definition type through getComponentDef. doAction puts the parsed object back into the
 * parameters together with the catalog name and any translated expression, then hands them to
 * InsertKit.InsertObject. The component's title, if it has one, is returned as the result object.
 * Each failure is logged and returned as an error result before the later steps run.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ComponentDef;
import com.mirevo.web.beans.Expression;
import com.mirevo.web.beans.LabelDef;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.ExpressionKit;
import com.mirevo.web.modules.webreport.service.util.InsertKit;
import com.mirevo.web.service.Logger;

import java.util.Properties;

import jet.universe.JetUUniverse;

public abstract class WCreateDCAction extends WRPTSAbstractAction {

	@Override
	public ActionResultImpl doAction(ActionParameter param) {

		ActionResultImpl res = null;
		Properties props = param.getAllParameters();

		ComponentDef cDef = null;
		try {
			cDef = getComponentDef(props.getProperty("jrd_objdef"));
		} catch (WRException we) {
			Logger.logE(we);
			return new ActionResultImpl(we);
		}

		// put component definition to the parameters
		props.put("jrd_objdef", cDef);

		// The JSON string under jrd_objdef has just been replaced by the parsed ComponentDef, so
		// the insert step receives the object under the same key.
		WebReport wrpt = E.getWebReport();
		JetUUniverse unv = wrpt.getCatalog();

		// put catalog name to the parameters
		props.put("jrd_catalog", unv.getQualifyName());

		// translate expression
		Expression exp = cDef.getExpression();
		if (exp != null) {
			try {
				props.put("jrd_exp", ExpressionKit.transExpression(exp));
			} catch (WRException we) {
				Logger.logE(we);
				return new ActionResultImpl(we);
			}
		}

		// do insert action
		try {
			InsertKit.InsertObject(wrpt.getJetRptSet(), props);
		} catch (WRException we) {
			Logger.logE(we);
			return new ActionResultImpl(we);
		}

		res = new ActionResultImpl();
		// The definition is read back from the parameters instead of reusing the local value, so
		// whatever object sits under jrd_objdef after the insert is the one used.
		cDef = (ComponentDef) props.get("jrd_objdef");
		LabelDef title = cDef.getTitle();
		if (title != null) {
			res.setResultObject(title);
		}

		// getCurrentStatus runs only when every step succeeded.
		getCurrentStatus();

		return res;
	}

	abstract ComponentDef getComponentDef(String def) throws WRException;
}

/*
 * Fetches a chart component's data for a dashboard. The set engine and the component engine are
 * looked up from "jrd_dsbid" and "jrd_lcid", and the component engine is asked for a chart model
 * through a "ChartAdapter" description. The model is returned wrapped with the inherited locale.
 * The component is removed from the set engine's refresh list whether or not the fetch succeeds.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.AdapterInfoImpl;
import com.mirevo.web.beans.ChartDataResult;
import com.mirevo.web.modules.component.service.ComponentKey;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.LCSetEngineImpl;

import jet.dataservice.api.adapter.ChartDataModel;

public class GetChartDataAction extends AbstractAction {

	@Override
	protected ActionResult _doAction(ActionParameter Aparam) {
		ActionResultImpl res = new ActionResultImpl();
		String dashID = (String) Aparam.getParameter("jrd_dsbid");
		String lcID = (String) Aparam.getParameter("jrd_lcid");
		LCSetEngineImpl LSE = getLCSetEngine(dashID);
		LCEngineImpl LE = getLCEngine(dashID, lcID);
		ChartDataResult ret = null;
		ChartDataModel model = null;

        String subReport = (String) Aparam.getParameter("jrd_subrpt");
        String compName = (String) Aparam.getParameter("jrd_comp");
        AdapterInfoImpl adapterInfo = new AdapterInfoImpl("ChartAdapter");

		// Any failure is rethrown as a WRException with code 16711681, so no result object is
		// built.
		try {
            model = LE.getChartData(subReport, compName, adapterInfo);
		} catch (Exception we) {
			throw new WRException(16711681, we);
		} finally {
			LSE.removeRefreshComp(new ComponentKey(lcID,compName));
		}

		ret = new ChartDataResult(model);
		ret.setLocale(locale);
		res.setResultObject(ret);
		return res;
	}

}

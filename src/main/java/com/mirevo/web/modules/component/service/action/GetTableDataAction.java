/*
 * Fetches the data of one table component from a dashboard gadget's engine and returns it with the
 * report's parameter fields, system fields and the request locale. Paging keys rowCnt, rowPos,
 * gCnt and gPos are copied from the request's key-value map into the TableAdapter info before the
 * engine call.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.AdapterInfoImpl;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.TableDataResult;
import com.mirevo.web.modules.component.service.ComponentKey;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.LCSetEngineImpl;
import com.mirevo.web.modules.component.service.util.DataKit;

import jet.dataservice.api.adapter.TableDataModel;

public class GetTableDataAction extends GetDataAction {

	protected ActionResult _doAction(ActionParameter Aparam) {
		KVMapDef kvMap = null;
		try {
			// A key-value map that cannot be read is returned as an error result before any engine
			// is looked up.
			kvMap = super.getKVMapDef(Aparam);
		} catch (WRException e) {
			return new ActionResultImpl(e);
		}

		String DSBID = (String) Aparam.getParameter("jrd_dsbid");
		String LCID = (String) Aparam.getParameter("jrd_lcid");
		String SUBRPT = (String) Aparam.getParameter("jrd_subrpt");
		String COMPNAME = (String) Aparam.getParameter("jrd_comp");

		LCEngineImpl LE = getLCEngine(DSBID, LCID);
		LCSetEngineImpl LSE = getLCSetEngine(DSBID);

		AdapterInfoImpl adapterInfo = new AdapterInfoImpl("TableAdapter");

		String[] keys = new String[] { "rowCnt", "rowPos", "gCnt", "gPos" };

		super.initAdapterInfo(adapterInfo, kvMap, keys);

		ActionResultImpl res = new ActionResultImpl();
		try {
			TableDataModel ret0 = LE.getTableData(SUBRPT, COMPNAME,
					adapterInfo);
			TableDataResult ret = new TableDataResult(ret0);

			ret.addProperty("ParameterFields", LE.getParameters(null));
			ret.addProperty("SystemFields", DataKit.getSystemFields(LE
					.getReportInfo()));
			ret.setLocale(locale);
			res.setResultObject(ret);
		} catch (Exception we) {
			// Engine failures are thrown as WRException code 16711681 rather than returned in the
			// result.
			throw new WRException(16711681, we);
		} finally {
			// Runs whether or not the fetch succeeded, so this component's refresh entry in the
			// set engine is cleared in both cases.
			LSE.removeRefreshComp(new ComponentKey(LCID, COMPNAME));
		}
		return res;
	}
}

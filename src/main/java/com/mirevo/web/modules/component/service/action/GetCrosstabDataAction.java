/*
 * Fetches crosstab data for a component. GetDataAction parses the object definition into a
 * key/value map, and four paging keys are copied into a "CrosstabAdapter" description. The
 * component engine's crosstab model is returned wrapped with the inherited locale. The component
 * leaves the set engine's refresh list on success and on failure.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.AdapterInfoImpl;
import com.mirevo.web.beans.CrossDataResult;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.modules.component.service.ComponentKey;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.LCSetEngineImpl;

import jet.dataservice.api.adapter.CrosstabDataModel;

public class GetCrosstabDataAction extends GetDataAction {

	@Override
	protected ActionResult _doAction( ActionParameter Aparam) {
		KVMapDef kvMap = null;
		// A missing or unparsable definition becomes an error result instead of an exception,
		// before any engine is looked up.
		try {
			kvMap = super.getKVMapDef(Aparam);
		} catch (WRException e) {
			return new ActionResultImpl(e);
		}
		
		String dashID = (String) Aparam.getParameter("jrd_dsbid");
		String lcID = (String) Aparam.getParameter("jrd_lcid");

        String subReport = (String) Aparam.getParameter("jrd_subrpt");
        String compName = (String) Aparam.getParameter("jrd_comp");
		LCEngineImpl LE = getLCEngine(dashID, lcID);
		LCSetEngineImpl LSE = getLCSetEngine(dashID);

		AdapterInfoImpl adapterInfo = new AdapterInfoImpl("CrosstabAdapter");
		// Only these column and row count and position keys reach the adapter, and a key absent
		// from the map is not set.
		String[] keys = new String[] {"colCnt","colPos","rowCnt","rowPos"};
		super.initAdapterInfo(adapterInfo, kvMap, keys);
		ActionResultImpl res = new ActionResultImpl();
		try {
			CrosstabDataModel model = LE.getCrosstabData(subReport, compName, adapterInfo);
			CrossDataResult ret = new CrossDataResult(model);
			ret.setLocale(locale);
			res.setResultObject(ret);
		} catch (Exception we) {
			throw new WRException(16711681, we);
		} finally {
			LSE.removeRefreshComp(new ComponentKey(lcID,compName));
		}
		return res;
	}
	
}

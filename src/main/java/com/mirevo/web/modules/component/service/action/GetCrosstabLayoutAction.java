/*
 * Builds a rendered crosstab layout rather than raw data. It parses the definition, copies the
 * four paging keys into a "CrosstabAdapter" description and fetches the crosstab model. It then
 * combines that model's JSON form with the component definition into a CrosstabModel and renders
 * it. The refresh-list entry is removed whether or not this succeeds.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.AdapterInfoImpl;
import com.mirevo.web.beans.CrossDataResult;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.beans.crosstab.CrosstabModel;
import com.mirevo.web.modules.component.service.ComponentKey;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.LCSetEngineImpl;
import com.mirevo.web.util.json.JSONObject;

import jet.dataservice.api.adapter.CrosstabDataModel;

public class GetCrosstabLayoutAction extends GetDataAction {

	@Override
	protected ActionResult _doAction( ActionParameter Aparam) {
		KVMapDef kvMap = null;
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
		// The definition is read before the try, so a failure here is not wrapped and leaves the
		// refresh list untouched.
		WebRptObject wobj = LE.getComponent(subReport, compName);
		AdapterInfoImpl adapterInfo = new AdapterInfoImpl("CrosstabAdapter");
		String[] keys = new String[] {"colCnt","colPos","rowCnt","rowPos"};
		super.initAdapterInfo(adapterInfo, kvMap, keys);
		ActionResultImpl res = new ActionResultImpl();
		try {
			CrosstabDataModel data = LE.getCrosstabData(subReport, compName, adapterInfo);
			CrossDataResult dataRes = new CrossDataResult(data);
			// The data result is serialized only to feed the layout and is never returned, so no
			// locale is set on it.
			CrosstabModel layout = new CrosstabModel(wobj, (JSONObject) dataRes.toJSONObject());
			layout.render();
			res.setResultObject(layout);
		} catch (Exception we) {
			throw new WRException(16711681, we);
		} finally {
			LSE.removeRefreshComp(new ComponentKey(lcID,compName));
		}
		return res;
	}

}

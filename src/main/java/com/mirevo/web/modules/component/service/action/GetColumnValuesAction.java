/*
 * Fetches the values of one column for a component. The "jrd_objdef" JSON parameter is parsed into
 * a column definition, and getAdpterInfo turns it into "ValuesAdapter" properties. The component
 * engine then returns a values model for the given subreport and component. The result carries the
 * definition's SQL type and format beside the data. Exceptions propagate unwrapped, and no
 * refresh-list entry is removed here.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.beans.AdapterInfoImpl;
import com.mirevo.web.beans.ColumnValuesDef;
import com.mirevo.web.beans.ValueDataResult;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.util.json.JSONObject;

import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.ValuesDataModel;

public class GetColumnValuesAction extends AbstractAction {

	@Override
	protected ActionResult _doAction(ActionParameter Aparam) {

		// The parameter must already be a JSONObject, because the string form that GetDataAction
		// accepts is not handled here.
		ColumnValuesDef def = ColumnValuesDef.parse((JSONObject) Aparam.getParameter("jrd_objdef"));
		String dashID = (String) Aparam.getParameter("jrd_dsbid");
		String lcID = (String) Aparam.getParameter("jrd_lcid");
		LCEngineImpl LE = getLCEngine(dashID, lcID);

        String subReport = (String) Aparam.getParameter("jrd_subrpt");
        String compName = (String) Aparam.getParameter("jrd_comp");
		AdapterInfo adInfo = getAdpterInfo(def);
		ValuesDataModel data = LE.getColumnValues(subReport, compName, adInfo);
		ValueDataResult resultObj = new ValueDataResult(data);
		resultObj.setSqlType(def.getSqlType());
		resultObj.setFormat(def.getFormat());
		ActionResultImpl result = new ActionResultImpl(resultObj);

		return result;
	}

	/**
	 * Properties are stored as strings. Optional datasource, query and bv are set only when
	 * non-null, and the four integers are always set. topN and bottomN are set only when positive,
	 * so a topN of 5 becomes "5" while 0 leaves the key out.
	 */
	private AdapterInfo getAdpterInfo(ColumnValuesDef def) {
		AdapterInfoImpl adInfo = new AdapterInfoImpl("ValuesAdapter");
		adInfo.setProperty("column", def.getColumn());

		String ds = def.getDataSourceName();
		if (ds != null) {
			adInfo.setProperty("datasource", ds);
		}

		String query = def.getQueryName();
		if (query != null) {
			adInfo.setProperty("query", query);
		}

		String bv = def.getBusinessName();
		if (bv != null) {
			adInfo.setProperty("bv", bv);
		}
		adInfo.setProperty("index", Integer.toString(def.getIndex()));
		adInfo.setProperty("num", Integer.toString(def.getNum()));
		adInfo.setProperty("type", Integer.toString(def.getValueType()));
		adInfo.setProperty("sqlType", Integer.toString(def.getSqlType()));
		if (def.getTopN() > 0)
			adInfo.setProperty("topN", Integer.toString(def.getTopN()));
		if (def.getBottomN() > 0)
			adInfo.setProperty("bottomN", Integer.toString(def.getBottomN()));
		return adInfo;
	}

}

/*
 * Returns a filter control's value list together with its current selection. The control is found
 * in the set engine's filter control engine by component-set id and instance name. Its values come
 * from its customized list or from the engine. The result carries the control's SQL type and
 * format and the inherited locale.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ValueDataResult;
import com.mirevo.web.modules.component.service.ComponentKey;
import com.mirevo.web.modules.component.service.FilterCtrlEngine;
import com.mirevo.web.modules.component.service.LCSetEngineImpl;
import com.mirevo.web.modules.component.service.util.filter.FilterCtrl;
import com.mirevo.web.modules.component.service.util.filter.FilterCtrlTool;

import jet.dataservice.api.adapter.ValuesDataModel;

public class GetFCValueDataAction extends AbstractAction {

	@Override
	protected ActionResult _doAction( ActionParameter Aparam) {
		
		String dashID = (String) Aparam.getParameter("jrd_dsbid");
		String lcID = (String) Aparam.getParameter("jrd_lcid");
		LCSetEngineImpl LSE = getLCSetEngine(dashID);
		FilterCtrlEngine FCE = LSE.getFilterCtrlEngine();
		
		String fInst = (String) Aparam.getParameter("jrd_comp");
		
		FilterCtrl fc =  FCE.getFilterCtrl(lcID, fInst);
		
		ValuesDataModel data = null;
		
		try {
			// A failure from either source is wrapped as a WRException with code 16711681, and the
			// refresh-list entry is removed in both cases.
			if(fc.isUseCustomizedValue())
				data = FilterCtrlTool.getCustomizedValueList(fc);
			else
				data = FCE.getFCValueList(lcID, fInst);
		}
		catch(Exception we) {
			throw new WRException(16711681, we);
		} finally {
			LSE.removeRefreshComp(new ComponentKey(lcID,fInst));
		}
		ValueDataResult resultObj = new ValueDataResult(data); 
		resultObj.setSqlType(fc.getSQLType());
		resultObj.setFormat(fc.getFormat());
		
		//string value inside
		String[] curValues = fc.getCurrentValue();
		// When the control holds no current value, the engine's current value list is converted to
		// a string array, so both paths end in the same list form.
		if(curValues == null){
			curValues = FilterCtrlTool.list2StrArra(FCE.getCurrentValue(fc));
		}
		resultObj.setCurValues(FilterCtrlTool.strArra2List(curValues));
		resultObj.setLocale(locale);
		
		return new ActionResultImpl(resultObj);
	}
	
}

/*
 * Changes the chart type of a named chart component. A ChartTypeDef is parsed from jrd_objdef, and
 * a copy of the platform's ChartDefinition is taken through getCopyInstance. One dataset in that
 * copy is switched to the new type, and the copy is then sent with operator code 97 to the
 * inherited doAction0.
 */
package com.mirevo.web.modules.webreport.service.action;

import chart.ChartDefinition;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ChartTypeDef;
import com.mirevo.web.service.Logger;

import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import jet.report.chart.JetRptChartPlatform;
import jet.reportset.JetRptReportSet;

public class ChangeChartTypeAction extends WRPTSAbstractAction {

	@Override
	public ActionResultImpl doAction(ActionParameter param) {
		Hashtable engineParams = new Hashtable();

		Properties props = param.getAllParameters();

		String compName = props.getProperty("jrd_comp");
		JetRptReportSet rptSet = E.getWebReport().getJetRptSet();
		JetRptChartPlatform platform = (JetRptChartPlatform) rptSet.nameToObject(compName);
		String defStr = props.getProperty("jrd_objdef");

		ChartTypeDef def = null;
		try {
			def = ChartTypeDef.parse(defStr);
		} catch (Exception e) {
			WRException we = new WRException(196610, e);
			Logger.logE(we);
			return new ActionResultImpl(we);
		}
		
		boolean isCombo = def.isCombo();
		String type = def.getType();
		String oldType = null;
		ChartDefinition definition = platform.getChartDefinition().getCopyInstance();
		// The BV data flag on the copy is set explicitly from the platform's own definition.
		definition.setBVData(platform.getChartDefinition().isBVData());
		List list = definition.getChartDatasetSequence();
		boolean relyAxisY2 = def.isRelyAxisY2();
		
		// for a combo chart only the dataset at the given index changes type
		if(isCombo){
			int typeidx = def.getIndex();
			// The combo index must fall inside the dataset sequence or list.get throws
			// IndexOutOfBoundsException; for example, index 1 on a two-dataset chart changes the
			// second dataset's type.
			oldType = (String) list.get(typeidx);
			definition.changeType(oldType, type, relyAxisY2);
		}else{
			// A non-combo chart always changes the first dataset, so an empty sequence throws
			// here.
			oldType = (String) list.get(0);
			definition.changeType(oldType, type, relyAxisY2);
		}
		
		engineParams.put("comp_name", compName);
		engineParams.put("chart_infomation", definition);
		engineParams.put("OP", 97);

		// Both flags are sent as the string "false", not as Boolean values.
		engineParams.put("modify_pre_expression", "false");

		engineParams.put("modify_component_title", "false");
		return super.doAction0(engineParams);
	}
}

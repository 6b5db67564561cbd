/*
 * Returns the definition of the report container named by "jrd_comp" so the wizard panel can
 * render it. The container's type code selects the converter in EngineInfo2ComponentDef: table,
 * crosstab, chart or map. A title, when present, is converted to a LabelDef and attached, and the
 * "jrd_channel" ID is copied onto the result.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.beans.ComponentDef;
import com.mirevo.web.beans.LabelDef;
import com.mirevo.web.modules.component.service.util.ComponentKit;
import com.mirevo.web.modules.webreport.service.util.EngineInfo2ComponentDef;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.Tools;

import java.util.Properties;

import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptTitleTextField;
import jet.report.chart.JetRptChartPlatform;
import jet.report.gmap.JetRptGMap;
import jet.report.table.JetRptNewTable;

/**
 * This class implement the action class which request for enter wizard.
 *
 *
 */
public class EnterWizardAction extends WRPTSAbstractAction {

	/**
	 * Enter the wizard, return the component def for rendering it on the wizard
	 * panel.
	 */
	@Override
	public ActionResultImpl doAction(ActionParameter params) {
		Properties props = params.getAllParameters();
		String compName = props.getProperty("jrd_comp");
		JetRptObject container = getContainerComponent(compName);
		// Codes 1, 3, 4 and 5 each select a cast and converter; any other code, including 2,
		// throws a RuntimeException.
		int type = ComponentKit.getContainerType(container);
		ComponentDef compDef = null;
		switch (type) {
		case 1:
			compDef = EngineInfo2ComponentDef.getTableDef((JetRptNewTable) container);
			break;
		case 3:
			compDef = EngineInfo2ComponentDef.getCrosstabDef((JetRptCTCrossTab) container);
			break;
		case 4:
			compDef = EngineInfo2ComponentDef.getChartDef((JetRptChartPlatform) container);
			break;
		case 5:
			compDef = EngineInfo2ComponentDef.getGMapDef((JetRptGMap) container);
			break;
		default:
			throw new RuntimeException("Unknown component type " + type);
		}
		// This cast assumes every supported container is a JetRptDataContainer; otherwise it
		// throws ClassCastException.
		JetRptTitleTextField title = ((JetRptDataContainer) container).getTitleObject();
		if (title != null) {
			// The label starts from the title's "Text" property, and JetLabelToLabelDef then
			// copies the title's settings into it.
			LabelDef lDef = new LabelDef(title.getProperty("Text").toString());
			EngineInfo2ComponentDef.JetLabelToLabelDef(title, lDef);
			compDef.setTitle(lDef);
		}
		// The channel ID from the request is set on the result.
		ID channel_id = Tools.parseID(props.getProperty("jrd_channel"));
		ActionResultImpl res = new ActionResultImpl();
		res.setChannelID(channel_id);
		if (compDef != null)
			res.setResultObject(compDef);
		return res;
	}
}

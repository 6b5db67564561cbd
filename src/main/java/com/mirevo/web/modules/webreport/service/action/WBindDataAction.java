/*
 * Creates a dataset from the catalog, data source, query and bvName values in the request. The
 * dataset is added to the current report set under the first free name in the sequence dataset1,
 * dataset2 and so on.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;

import jet.reportLogic.builder.AddDataSetActionBuilder;
import jet.reportLogic.builder.CreateDataSetActionBuilder;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReportSet;

public class WBindDataAction extends WRPTSAbstractAction {

	@Override
	public ActionResultImpl doAction(ActionParameter param) {
		JetRptReportSet rptSet = E.getWebReport().getJetRptSet();
		// Counts up from 1 until getDataSet returns null; for example, with dataset1 and dataset2
		// present, the new dataset is named dataset3.
		int i = 1;
		String datasetName = "dataset" + i;
		while (rptSet.getDataSet(datasetName) != null) {
			i++;
			datasetName = "dataset" + i;
		}

		String catName = (String) param.getParameter("jrd_catalog");
		String dataSourceName = (String) param
				.getParameter("jrd_datasource_name");// 可能为null,因为可能是User View
		String queryName = (String) param.getParameter("jrd_query_name");
		String bvName = (String) param.getParameter("jrd_bv_name");// 可能为null,因为可能是Qd
		int dataSetType;
		// A missing jrd_dataset_type defaults to 1. A non-numeric value throws
		// NumberFormatException.
		if (param.getParameter("jrd_dataset_type") == null)
			dataSetType = 1;
		else 
			dataSetType = Integer.parseInt((String) param.getParameter("jrd_dataset_type"));

		// The builder takes its parameters in a fixed order: catalog, data source, query and
		// bvName, then the constant "2".
		String[] p = new String[5];
		p[0] = catName;
		p[1] = dataSourceName;
		p[2] = queryName;
		p[3] = bvName;
		p[4] = String.valueOf(2);

		JetRptDataSet ds = (JetRptDataSet) (new CreateDataSetActionBuilder(
				dataSetType, p)).build().doAction().get(0);
		// If the builder yields null, nothing is added, and the action still returns a success
		// result.
		if (ds != null) {
			ds.setInstName(datasetName);
			(new AddDataSetActionBuilder(rptSet, ds)).build().doAction();
		}

		return new ActionResultImpl();
	}
}

package com.mirevo.web.modules.component.service;

import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.ReportInfoImpl;
import com.mirevo.web.beans.ReportParameter;
import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.modules.component.service.util.DataKit;
import com.mirevo.web.service.ServiceContext;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetObject;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.ChartDataModel;
import jet.dataservice.api.adapter.CrosstabDataModel;
import jet.dataservice.api.adapter.GMapDataModel;
import jet.dataservice.api.adapter.MVContainerDataModel;
import jet.dataservice.api.adapter.TableDataModel;
import jet.dataservice.api.adapter.ValuesDataModel;
import jet.formula.ParamDesc;
import jet.report.JetRptSortContainer;
import jet.reportset.JetRptReport;
import jet.rptservice.api.DrillFilterInfo;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.IDynamicQueryInfo;
import jet.rptservice.api.IDynamicQueryInfoProvider;
import jet.rptservice.structurengine.api.StructureJetEngine;

/**
 * The engine of one report gadget (library component) of a dashboard: the gadget's web report,
 * its parameter and configuration engines and the report engine that runs it. The dashboard's
 * engine set is the report engine's external environment (filter controls, sliders).
 */
public class LCEngineImpl extends EngineEnv {
	private LCSetEngineImpl LSE;
	private String lcid;
	private WebReport wrpt;
	private ServiceContext ctx;
	private KVMapDef props = new KVMapDef();
	private ParameterEngineImpl PE;
	private ConfigurationEngine CE;
	private StructureJetEngine jetEngine;
	private Map<String, IDynamicQueryInfo> queryInfos = new HashMap<String, IDynamicQueryInfo>();

	public LCEngineImpl(LCSetEngineImpl LSE, String lcid, WebReport wrpt, ServiceContext ctx) {
		super(wrpt.getReportInfo().getOwner().getUserID(), wrpt.getReportInfo().getOwner().getLocale());
		this.LSE = LSE;
		this.lcid = lcid;
		this.wrpt = wrpt;
		this.ctx = ctx;
	}

	/** the gadget id, which is also this engine's key in the engine set */
	public String getEngineKey() {
		return lcid;
	}

	public LCSetEngineImpl getLCSetEngine() {
		return LSE;
	}

	public ServiceContext getServiceContext() {
		return ctx;
	}

	public WebReport getWebReport() {
		return wrpt;
	}

	public ReportInfoImpl getReportInfo() {
		return wrpt.getReportInfo();
	}

	public String getCurrentReportSheet() {
		return wrpt.getCurrentReportSheet();
	}

	/**
	 * Keeps the gadget's settings; a setting whose value is a dynamic query is used for the data
	 * source of its name.
	 */
	public void buildEngineEnv(ServiceContext ctx, ReportInfoImpl rptInfo, KVMapDef props) {
		this.ctx = ctx;
		if (props != null) {
			this.props.putAll(props);
			for (String key : props.keySet()) {
				Object v = props.get(key);
				if (v instanceof IDynamicQueryInfo) {
					queryInfos.put(key, (IDynamicQueryInfo) v);
				}
			}
		}
	}

	public KVMapDef getEngineProperties() {
		return props;
	}

	public IDynamicQueryInfoProvider getDynamicQueryInfoProvider() {
		return new IDynamicQueryInfoProvider() {
			public IDynamicQueryInfo getDynamicQueryInfo(String dataSourceName) {
				return queryInfos.get(dataSourceName);
			}
		};
	}

	public void initParameterEngine() {
		PE = new ParameterEngineImpl(wrpt.getCatalog(), wrpt.getJetRptSet(), getLocale());
	}

	public ParameterEngine getParameterEngine() {
		return PE;
	}

	public Map<String, ParamDesc> getParamBuf() {
		return PE == null ? null : PE.getAllParamDescs();
	}

	/**
	 * The parameters of the current sheet.
	 */
	public Collection<ReportParameter> getParameters(String paramForm) {
		return PE.getReportParameters(getCurrentReportSheet());
	}

	public void initConfigurationEngine(KVMapDef config) {
		CE = new ConfigurationEngine(wrpt.getJetRptSet().getCurReport(), config);
	}

	public ConfigurationEngine getConfigurationEngine() {
		return CE;
	}

	/**
	 * (Re)creates the report engine on the web report's catalog and report set, with the
	 * parameter values and the dashboard as its external environment.
	 */
	public void initJetEngine() {
		if (jetEngine != null) {
			jetEngine.exit();
		}
		jetEngine = new StructureJetEngine(wrpt.getCatalog(), wrpt.getJetRptSet(), this);
		jetEngine.setExternalEnv(LSE, lcid);
		if (PE != null && PE.getAllParamDescs().size() > 0) {
			jetEngine.setParamDescs(new Vector<ParamDesc>(PE.getAllParamDescs().values()));
		}
	}

	public StructureJetEngine getJetEngine() {
		return jetEngine;
	}

	public WebRptObject getComponent(String subReport, String compName) {
		return wrpt.nameToWebRptObject(compName);
	}

	public TableDataModel getTableData(String subReport, String compName, AdapterInfo info) {
		return jetEngine.getTableData(getCurrentReportSheet(), compName, info);
	}

	public ChartDataModel getChartData(String subReport, String compName, AdapterInfo info) {
		return jetEngine.getChartData(getCurrentReportSheet(), compName, info);
	}

	public CrosstabDataModel getCrosstabData(String subReport, String compName, AdapterInfo info) {
		return jetEngine.getCrosstabData(getCurrentReportSheet(), compName, info);
	}

	public GMapDataModel getGMapDataModel(String subReport, String compName, AdapterInfo info) {
		return jetEngine.getGMapData(getCurrentReportSheet(), compName, info);
	}

	public MVContainerDataModel getMVContainerData(String subReport, String compName, AdapterInfo info) {
		return jetEngine.getMVContainerData(getCurrentReportSheet(), compName, info);
	}

	public ValuesDataModel getColumnValues(String subReport, String compName, AdapterInfo info) {
		return jetEngine.getColumnValues(getCurrentReportSheet(), compName, info);
	}

	/** the drill filters of the sheet's data containers, by container */
	public Map<String, DrillFilterInfo> getDrillFilters(String sheet) {
		return jetEngine.getDrillFilters(sheet);
	}

	/**
	 * What the configuration may change on the sheet, kept to undo it: the browse filters
	 * ("comp.filters") and the sort containers ("comp.sorts") by data container. A new map on each
	 * call.
	 */
	@SuppressWarnings("rawtypes")
	public Map<String, Map> getComponentExpressions(String sheet) {
		Map<String, Map> ret = new HashMap<String, Map>();
		Map<String, IBooleanExpression> filters = jetEngine.getBrowseFilters(sheet);
		ret.put("comp.filters", filters == null ? new HashMap<String, Object>() : new HashMap<String, Object>(filters));
		Map<String, Object> sorts = new HashMap<String, Object>();
		JetRptReport rpt = wrpt.getJetRptSet().getReport(sheet);
		for (String dcName : DataKit.getAllDataContainerNames(wrpt.getRptSetDirectInfo(), sheet)) {
			JetObject dc = rpt.nameToObject(dcName);
			if (dc == null) {
				continue;
			}
			for (JetObject c : dc.getChildren()) {
				if (c instanceof JetRptSortContainer) {
					sorts.put(dcName, c.deepDup());
				}
			}
		}
		ret.put("comp.sorts", sorts);
		return ret;
	}
}

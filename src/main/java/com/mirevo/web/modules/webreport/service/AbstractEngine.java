package com.mirevo.web.modules.webreport.service;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.Property;
import com.mirevo.web.beans.PropertyImpl;
import com.mirevo.web.beans.ReportInfoImpl;
import com.mirevo.web.beans.ReportParameter;
import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.modules.component.service.ParameterEngine;
import com.mirevo.web.modules.component.service.ParameterFormEngine;
import com.mirevo.web.modules.component.service.StructuredEngine;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.modules.resource.service.util.CatalogWrapper;
import com.mirevo.web.modules.webreport.service.action.WRPTSActionFactory;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.Discardable;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.Manageable;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.concurrent.Critical;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import guitools.toolkit.Unit;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetUnitNumber;
import jet.dataengine.api.expression.IExpression;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.ChartDataModel;
import jet.dataservice.api.adapter.CrosstabDataModel;
import jet.dataservice.api.adapter.GMapDataModel;
import jet.dataservice.api.adapter.TableDataModel;
import jet.dataservice.api.adapter.ValuesDataModel;
import jet.formula.ParamDesc;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.structurengine.api.StructureJetEngine;
import jet.server.api.http.HttpUtil;
import jet.server.api.profiling.TaskAuditor;

/**
 * An engine holds one opened web report for the channels bound to it through its coordinator.
 * Actions on it run one at a time (its critical section) with the engine as their environment;
 * each action raises the memory version. The component data comes from the report engine once
 * the report has been run (initJetEngine of StudioEngine); before that there is none (null).
 */
public abstract class AbstractEngine extends EngineEnv implements StructuredEngine, WRPTSActionEnv, Manageable, Discardable {
	protected ID id = Tools.getUniqueID();
	protected Coordinator G;
	protected WebReport wrpt;
	protected WRPTServiceContext ctx;
	protected ReportChannelImpl channel;
	protected StructureJetEngine jetEngine;
	protected ParameterEngine PE;
	protected Map<String, IExpression> linkExp;
	protected Properties env = new Properties();
	private Map<String, ParameterFormEngine> paramForms = new HashMap<String, ParameterFormEngine>();
	private Map<String, Object> objects = new HashMap<String, Object>();
	private Critical critical = new Critical();
	private int memVersion = 0;
	private int sheets = 0;
	private String taskID;
	private boolean failed = false;

	/** the auditor's task type of a report viewed in the studio */
	private static final int TASK_TYPE = 1;

	protected AbstractEngine(Coordinator G, WebReport wrpt) {
		super(_owner(wrpt).getUserID(), _owner(wrpt).getLocale());
		this.G = G;
		this.wrpt = wrpt;
		this.ctx = WRPTServiceContext.getInstance();
	}

	private static UserInfo _owner(WebReport wrpt) {
		return wrpt.getReportInfo().getOwner();
	}

	public ID getID() {
		return id;
	}

	public int count() {
		return G.getChannelCount(id);
	}

	/**
	 * Ends the report engine, tells the task auditor and gives back the catalog that the web report
	 * referred to, unless another engine still holds the same web report.
	 */
	public void closeEngine() {
		if (jetEngine != null) {
			jetEngine.exit();
			jetEngine = null;
		}
		if (taskID != null) {
			_auditor().taskFinished(taskID, System.currentTimeMillis(), failed ? 1 : 0);
			taskID = null;
		}
		CatalogWrapper catWrap = (CatalogWrapper) getReportInfo().getAttachedObject("catWrap");
		if (catWrap != null && !ctx.getEngineManager().isShared(this))
			catWrap.catalog.free();
	}

	public void destroy() {
		G = null;
		channel = null;
		PE = null;
		paramForms.clear();
		objects.clear();
		linkExp = null;
	}

	/**
	 * Creates the named action with this engine as its environment and runs it inside the
	 * engine's critical section. The result carries the channel, terminal and memory version.
	 */
	public ActionResult doAction(ID channel_id, ID tid, ActionParameter param) {
		WRPTSAction action = null;
		try {
			action = WRPTSActionFactory.createAction(param.getActionName(), this);
		} catch (WRException we) {
			Logger.logE(we);
			return new ActionResultImpl(we);
		}
		Properties ps = param.getAllParameters();
		ps.put("jrd_channel", channel_id);
		ps.put("jrd_window", tid);

		ActionResult res = null;
		int version;
		action.beforeAction(param);
		critical.enter();
		try {
			res = action.doAction(param);
			memVersion++;
		} catch (WRException we) {
			Logger.logE(we);
			res = new ActionResultImpl(we);
		} catch (Throwable e) {
			WRException we = new WRException(16711681, e);
			Logger.logE(we);
			res = new ActionResultImpl(we);
		} finally {
			version = memVersion;
			critical.exit();
		}
		if (res == null)
			res = new ActionResultImpl();
		res.setChannelID(channel_id);
		res.setTerminalID(tid);
		res.setMemoryVersion(version);
		action.afterAction(res);
		return res;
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

	public int getMemoryVersion() {
		return memVersion;
	}

	public StructureJetEngine getJetEngine() {
		return jetEngine;
	}

	public ParameterEngine getParameterEngine() {
		return PE;
	}

	public Critical getCritical() {
		return critical;
	}

	/**
	 * The parameters of the report, or of the named parameter form; none before the parameter
	 * engine exists.
	 */
	public Collection<ReportParameter> getParameters(String paramForm) {
		ParameterEngine P = _paramEngine(paramForm);
		return P == null ? new ArrayList<ReportParameter>() : P.getReportParameters(getCurrentReportSheet());
	}

	/**
	 * Sets the values of one parameter; a run report takes them at once. Returns the parameter
	 * with the ones cascading from it.
	 */
	public Collection<ReportParameter> setParameter(String paramForm, String paramName, String[] paramValues) {
		ParameterEngine P = _paramEngine(paramForm);
		if (P == null)
			throw new WRException(524293, paramForm == null ? "parameter" : paramForm);
		critical.enter();
		try {
			Collection<ReportParameter> ret = P.setParameterValue(paramName, paramValues);
			if (jetEngine != null && paramForm == null)
				jetEngine.changeParameterValues(new String[] {paramName});
			memVersion++;
			return ret;
		} catch (JRScheduleException e) {
			throw new WRException(327682, e);
		} finally {
			critical.exit();
		}
	}

	private ParameterEngine _paramEngine(String paramForm) {
		return paramForm == null ? PE : paramForms.get(paramForm);
	}

	/**
	 * The named component; with no name, the whole current sheet (GetReportAction).
	 */
	public WebRptObject getComponent(String subReport, String compName) {
		return compName == null ? wrpt.getWebRptSet() : wrpt.nameToWebRptObject(compName);
	}

	/**
	 * The asked properties of the component, each with the component's value; with none asked,
	 * all its properties that hold a value. Each carries the type of the report object's property
	 * (JetProperty.getPropType()), its value as the dialogs and actions read it (a size in inches, a
	 * font size in points, a color, a flag, a name) and, when enumerated, its choices.
	 */
	public Collection<Property> getComponentProperties(String subReport, String compName, Property... props) {
		JetObject o = compName == null ? null : wrpt.getJetRptSet().getCurReport().nameToObject(compName);
		if (o == null)
			throw new WRException(524293, compName);
		List<Property> ret = new ArrayList<Property>();
		List<String> names = new ArrayList<String>();
		if (props == null || props.length == 0) {
			names.addAll(o.getProperties().keySet());
		} else {
			for (Property p : props)
				names.add(p.getName());
		}
		for (String name : names) {
			JetProperty jp = o.getProperties().get(name);
			PropertyImpl p = new PropertyImpl(name);
			p.setComponentName(compName);
			p.setComponentType(o.getClass().getName());
			if (jp == null)
				jp = JetProperty.create(null, name);
			p.setType(jp.getPropType());
			p.setValue(_plainValue(jp));
			if (jp instanceof JetEnumeration)
				p.setEnumerationSet(new ArrayList<String>(Arrays.asList(((JetEnumeration) jp).getNames())));
			if (p.getValue() != null || (props != null && props.length > 0))
				ret.add(p);
		}
		return ret;
	}

	/** The value of a report object's property in the unit its type is read in. */
	private static Object _plainValue(JetProperty jp) {
		Object v = jp.getValue();
		switch (jp.getPropType()) {
		case 2:
			return v == null ? new Color(0, true) : v;
		case 0:
		case 3:
		case 6:
		case 7:
			return jp.getStringValue();
		case 4:
			int u = ((JetUnitNumber) jp).getUnit();
			return jp.getName().indexOf("FontSize") != -1 ? (double) TemplateKit.Unit2Point(u) : Unit.convertUnitToInch(u);
		default:
			return v;
		}
	}

	public TableDataModel getTableData(String subReport, String compName, AdapterInfo info) {
		return jetEngine == null ? null : jetEngine.getTableData(getCurrentReportSheet(), compName, info);
	}

	public ChartDataModel getChartData(String subReport, String compName, AdapterInfo info) {
		return jetEngine == null ? null : jetEngine.getChartData(getCurrentReportSheet(), compName, info);
	}

	public CrosstabDataModel getCrosstabData(String subReport, String compName, AdapterInfo info) {
		return jetEngine == null ? null : jetEngine.getCrosstabData(getCurrentReportSheet(), compName, info);
	}

	public GMapDataModel getGMapDataModel(String subReport, String compName, AdapterInfo info) {
		return jetEngine == null ? null : jetEngine.getGMapData(getCurrentReportSheet(), compName, info);
	}

	public ValuesDataModel getColumnValues(String subReport, String compName, AdapterInfo info) {
		return jetEngine == null ? null : jetEngine.getColumnValues(getCurrentReportSheet(), compName, info);
	}

	public List<String> getFilterCtrlValues(String filterCtrlName) {
		return jetEngine == null ? null : jetEngine.getFilterCtrlValues(getCurrentReportSheet(), filterCtrlName);
	}

	/* WRPTSActionEnv */
	public WRPTServiceContext getServiceContext() {
		return ctx;
	}

	public Coordinator getCoordinator() {
		return G;
	}

	public StructuredEngine getStructuredEngine() {
		return this;
	}

	public ReportChannelImpl getReportChannel() {
		return channel;
	}

	public void setReportChannel(ReportChannelImpl channel) {
		this.channel = channel;
	}

	/**
	 * Keeps the service context and the request's settings; the report's sheets are counted here.
	 */
	public void buildEngineEnv(WRPTServiceContext ctx, ReportInfoImpl rptInfo, Properties props) {
		this.ctx = ctx;
		if (props != null)
			env.putAll(props);
		String[] names = rptInfo.getAllSheetsName();
		sheets = names == null ? 0 : names.length;
	}

	/** Hands this engine's settings and kept objects to the engine opened from it. */
	public void copyEngineEnv(AbstractEngine sub) {
		sub.env.putAll(env);
		sub.objects.putAll(objects);
	}

	int getSheetCount() {
		return sheets;
	}

	public void putObject(String key, Object o) {
		objects.put(key, o);
	}

	public void putParamFormENV(String inst, ParameterFormEngine P) {
		paramForms.put(inst, P);
	}

	public Map<String, ParamDesc> getParamBuf() {
		return PE == null ? null : PE.getAllParamDescs();
	}

	/** the link conditions by component, applied when the report runs */
	public void setLinkExp(Map<String, IExpression> filters) {
		this.linkExp = filters;
	}

	/* task auditor */
	/** null until the task is registered */
	public String getAuditorTaskID() {
		return taskID;
	}

	/**
	 * Registers the report's run with the server's task auditor, once per engine; closeEngine
	 * finishes the task.
	 */
	public void registerTask() {
		if (taskID != null)
			return;
		TaskAuditor A = _auditor();
		long now = System.currentTimeMillis();
		taskID = A.generateTaskID();
		A.taskSubmitted(taskID, TASK_TYPE, now, getUserName(), null);
		A.taskStarted(taskID, now);
		A.setTaskReport(taskID, getReportInfo().getReportName());
	}

	/** Records the error of the task ("exception" of the infos). */
	public void setTaskAuditorError(Map<String, Object> infos) {
		if (taskID == null)
			return;
		failed = true;
		_auditor().taskFailed(taskID, System.currentTimeMillis(), String.valueOf(infos.get("exception")));
	}

	private static TaskAuditor _auditor() {
		return HttpUtil.getHttpRptServer().getTaskAuditor();
	}
}

/*
 * Acts as the web report service's entry point. Most public calls look up a report channel by id
 * in the channel manager held by the service context, forward the request to that channel, and
 * return the outcome or any WRException wrapped in a Result or ActionResult instead of throwing.
 * Opening and creating reports run a factory-built action between its beforeAction and afterAction
 * hooks. Some calls need no channel: document tags, resource trees and report info come through
 * ResourceKit, and license details and display modes are also served. The lifecycle is init, then
 * start, which builds the context every channel call needs, and stop, which destroys that context
 * and clears the shared instance.
 */
package com.mirevo.web.modules.webreport.service;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.Result;
import com.mirevo.web.ResultImpl;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.UserInfo;
import com.mirevo.web.UserInfoImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ChartDataResult;
import com.mirevo.web.beans.ColumnValuesDef;
import com.mirevo.web.beans.CrossDataResult;
import com.mirevo.web.beans.DContainerInfo;
import com.mirevo.web.beans.DetailDef;
import com.mirevo.web.beans.DocumentInfo;
import com.mirevo.web.beans.FieldDataResult;
import com.mirevo.web.beans.FilterableInfo;
import com.mirevo.web.beans.GMapDataResult;
import com.mirevo.web.beans.JCollection;
import com.mirevo.web.beans.JNode;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.LinkAnchorDef;
import com.mirevo.web.beans.LinkDef;
import com.mirevo.web.beans.LinkPathDef;
import com.mirevo.web.beans.PageTypes;
import com.mirevo.web.beans.Property;
import com.mirevo.web.beans.ReportInfo;
import com.mirevo.web.beans.ReportInfoImpl;
import com.mirevo.web.beans.ReportParameter;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.beans.SecurityDef;
import com.mirevo.web.beans.SortableInfo;
import com.mirevo.web.beans.TableDataResult;
import com.mirevo.web.beans.ValueDataResult;
import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.modules.component.service.util.DataKit;
import com.mirevo.web.modules.resource.service.util.CatalogWrapper;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.modules.webreport.WebReportService;
import com.mirevo.web.modules.webreport.service.action.WRPTSActionFactory;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.Relation;
import com.mirevo.web.util.Tools;

import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import jet.JException;
import jet.ReportEnv;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.ChartDataModel;
import jet.dataservice.api.adapter.CrosstabDataModel;
import jet.dataservice.api.adapter.TableDataModel;
import jet.dataservice.api.adapter.ValuesDataModel;
import jet.server.service.ManagedService;
import jet.server.service.ServiceEnv;
import jet.server.service.ServiceSummary;

public final class WebReportServiceImpl implements WebReportService, ManagedService {

	/**
	 * Shared instance, guarded by the class monitor in getInstance, the constructor and stop.
	 */
	private static WebReportServiceImpl instance;

	/**
	 * Saved by init and read only by start, so init must run first.
	 */
	private ServiceEnv SEnv;

	/**
	 * Built in start and destroyed in stop, and every channel lookup goes through its channel
	 * manager, so it must be set before any channel call.
	 */
	private WRPTServiceContext context;

	/**
	 * The field initializer appears before the static block, so the list already exists when that
	 * block fills it; it is shared by all instances and never cleared.
	 */
	private static Collection<PageTypes.Type> displayModes = new ArrayList<PageTypes.Type>();

	/**
	 * Lazily creates the instance under the class lock; once stop has cleared it, the next call
	 * builds a fresh one.
	 */
	public static WebReportServiceImpl getInstance() {
		synchronized (WebReportServiceImpl.class) {
			if (instance == null) {
				instance = new WebReportServiceImpl();
			}
			return instance;
		}
	}

	/**
	 * Registers itself as the shared instance only if none exists; a second construction returns
	 * early, leaving getInstance pointing at the first object.
	 */
	public WebReportServiceImpl() {
		synchronized (WebReportServiceImpl.class) {
			if (instance != null) {
				return;
			}
			instance = this;
		}
	}

	/**
	 * The class name is returned as a plain string, so a rename of that class must be mirrored
	 * here by hand.
	 */
	public String getRemoteClass() {
		return "com.mirevo.web.modules.webreport.service"
				+ ".RemoteWebReportServiceImpl";
	}

	public String getType() {
		return WebReportService.class.getName();
	}

	@Override
	public ServiceSummary getSummary() {
		// No summary is produced; callers receive null.
		return null;
	}

	public void init(ServiceEnv SEnv) throws JException {
		// A null environment is rejected at once rather than failing later in start.
		if (SEnv == null) {
			throw new NullPointerException();
		}

		this.SEnv = SEnv;
	}

	public void start() {
		// Each start builds a new context from the saved environment.
		context = new WRPTServiceContext(SEnv);

		Logger.logI(new StringBuilder("A-0-WebReportService.start").append(
				context.toString()).toString());
	}

	/**
	 * Needs start to have run, because it logs and destroys the context first; clearing the
	 * instance afterwards lets getInstance build a new one.
	 */
	public void stop() {
		Logger.logI(new StringBuilder("B-*-WebReportService.stop ...").append(
				context.toString()).toString());

		context.destroy();
		synchronized (WebReportServiceImpl.class) {
			instance = null;
		}
	}

	@Override
	public ActionResult openReport(ID tid, UserInfo user, ActionParameter param) {
		return _openReport(tid, user, param);
	}

	@Override
	public ActionResult createReport(ID tid, UserInfo user, ActionParameter param) {
		return _openReport(tid, user, param);
	}

	/**
	 * Both openReport and createReport come here; which action runs depends only on the action
	 * name carried in param, not on which public method was called.
	 */
	private ActionResult _openReport(ID tid, UserInfo user,
			ActionParameter param) {
		WRPTSAction action = null;

		try {
			// The action environment gets this service and a null second argument; an unknown name
			// or a factory failure returns the logged error result without running any hooks.
			action = WRPTSActionFactory.createAction(param.getActionName(),
					new ActionEnvImpl(this, null));
		} catch (WRException we) {
			Logger.logE(we);
			return new ActionResultImpl(we);
		}

		// Adds a fresh unique id under jrd_channel, the user under jrd_userinfo and the terminal
		// id under jrd_window to the parameter properties before the action runs.
		Properties props = param.getAllParameters();
		props.put("jrd_channel", Tools.getUniqueID());
		props.put("jrd_userinfo", user);
		props.put("jrd_window", tid);

		ActionResult res;

		// Sits outside the try block, so an exception from beforeAction leaves this method and
		// neither doAction nor afterAction runs.
		action.beforeAction(param);

		try {
			res = action.doAction(param);
		} catch (WRException we) {
			Logger.logE(we);
			res = new ActionResultImpl(we);
		} catch (Throwable e) {
			WRException we = new WRException(16711681, e);

			Logger.logE(we);
			res = new ActionResultImpl(we);
		}

		// Runs for both success and error results, since res is assigned on every path through the
		// try.
		action.afterAction(res);

		return res;
	}

	/**
	 * Returns a live channel or throws; the first optional flag controls whether the failure is
	 * logged (default true). On a hit the before-trace line is written here, and the after-trace
	 * line is left to the caller.
	 */
	public ReportChannelImpl getReportChannel(ID channel_id, boolean... logs)
			throws WRException {
		ReportChannelImpl ch = context.getChannelManager().getChannel(
				channel_id);

		// _checkChannel always throws, so a null channel is never returned.
		if (ch == null) {
			_checkChannel(channel_id, logs);
		} else {
			_logBeforeTrace(channel_id, ch.getEngine().getID());
		}

		return ch;
	}

	/**
	 * The channel's doAction call is not inside a try block, so only a failed lookup becomes an
	 * error result here.
	 */
	@Override
	public ActionResult doAction(ID tid, ID channel_id, ActionParameter param) {
		long start = System.currentTimeMillis();

		ReportChannelImpl ch = null;

		try {
			ch = getReportChannel(channel_id);
		} catch (WRException we) {
			return new ActionResultImpl(we);
		}

		ActionResult ret = ch.doAction(tid, param);

		_logAfterTrace(channel_id, ch.getEngine().getID(), start);

		return ret;
	}

	@Override
	public ActionResult refresh(ID tid, ID channel_id) {
		long start = System.currentTimeMillis();

		ReportChannelImpl ch = null;

		try {
			ch = getReportChannel(channel_id);
		} catch (WRException we) {
			return new ActionResultImpl(we);
		}

		// The cast requires the channel's refresh to return an ActionResultImpl; the result is
		// then stamped with the channel and terminal ids.
		ActionResultImpl ret = (ActionResultImpl) ch.refresh(tid);

		_logAfterTrace(channel_id, ch.getEngine().getID(), start);

		ret.setChannelID(channel_id);
		ret.setTerminalID(tid);

		return ret;
	}

	/**
	 * Closing a channel that is already gone is treated as success, and that lookup failure is not
	 * logged.
	 */
	@Override
	public ActionResult closeReportChannel(ID tid, ID channel_id) {
		long start = System.currentTimeMillis();

		ReportChannelImpl ch = null;

		try {
			// Passing false turns off error logging in _checkChannel for this lookup only.
			ch = getReportChannel(channel_id, false);
		} catch (WRException we) {
			// when the channel is expired or missing, ignore this.
			return new ActionResultImpl();
		}

		// The engine id is read before the close so the trace line still names the engine the
		// channel had.
		ID engId = ch.getEngine().getID();

		try {
			ch.closeReportChannel(tid);
		} catch (WRException we) {
			Logger.logE(we);
			return new ActionResultImpl(we);
		}

		_logAfterTrace(channel_id, engId, start);

		ActionResultImpl ret = new ActionResultImpl();

		ret.setChannelID(channel_id);
		ret.setTerminalID(tid);

		return ret;
	}

	/**
	 * Follows the pattern most channel calls here share: a failed lookup returns an
	 * ActionResultImpl, while a failure inside the channel call is logged and returned as a
	 * ResultImpl; tracing runs only on success.
	 */
	@Override
	public Result getReportInfo(ID tid, ID channel_id, Properties info) {
		long start = System.currentTimeMillis();

		ReportChannelImpl ch = null;
		ReportInfo rptInfo;

		try {
			ch = getReportChannel(channel_id);
			rptInfo = null;
		} catch (WRException we) {
			return new ActionResultImpl(we);
		}

		try {
			rptInfo = ch.getReportInfo(tid, info);
		} catch (WRException we) {
			Logger.logE(we);
			return new ResultImpl(we);
		}

		_logAfterTrace(channel_id, ch.getEngine().getID(), start);

		return new ResultImpl(rptInfo);
	}

	/**
	 * Builds report info straight from resource definitions with no channel, so no channel or
	 * engine exists for the trace.
	 */
	@Override
	public Result getReportInfo(ResourceDef rptDef, ResourceDef catDef,
			UserInfo user) {
		long start = System.currentTimeMillis();

		ReportInfoImpl rptInfo = null;

		try {
			// The catalog attached under "catWrap" is freed right away, so callers get the report
			// info without a catalog held open for them.
			rptInfo = ResourceKit.createReportInfo(user, rptDef, catDef);

			// free the catalog held by the catWrap
			CatalogWrapper catWrap = ((CatalogWrapper) rptInfo.getAttachedObject("catWrap"));
			if (catWrap != null) {
				catWrap.catalog.free();
			}
		} catch (WRException we) {
			Logger.logE(we);
			return new ResultImpl(we);
		}

		// The literal "common" stands in for both channel and engine ids, and the report info text
		// is appended as the result.
		_logAfterTrace(Tools.parseID("common"), Tools.parseID("common"), start,
				rptInfo.toString());

		return new ResultImpl(rptInfo);
	}

	@Override
	public Result getResourceRealPath(ID tid, ID channel_id, String resName,
			int type) {
		long start = System.currentTimeMillis();

		ReportChannelImpl ch = null;

		try {
			ch = getReportChannel(channel_id);
		} catch (WRException we) {
			return new ActionResultImpl(we);
		}

		String path = null;

		// The null-name check comes after the channel lookup, so an unknown channel is reported
		// before a missing name.
		if (resName != null) {
			try {
				path = ch.getResourceRealPath(tid, resName, type);
			} catch (WRException we) {
				Logger.logE(we);
				return new ResultImpl(we);
			}
		} else {
			WRException we = new WRException(65538,
					"The resource name can not be null.");
			Logger.logE(we);
			return new ResultImpl(we);
		}

		_logAfterTrace(channel_id, ch.getEngine().getID(), start, path);

		// The path is wrapped in a ResultObjectImpl, not passed as a raw string like the objects
		// in the other results.
		return new ResultImpl(new ResultObjectImpl(path));
	}

	@Override
	public Result getParameters(ID tid, ID channel_id, String paramForm) {
		long start = System.currentTimeMillis();

		ReportChannelImpl ch = null;
		Collection<ReportParameter> ret;

		try {
			ch = getReportChannel(channel_id);
			ret = null;
		} catch (WRException we) {
			return new ActionResultImpl(we);
		}

		try {
			ret = ch.getParameters(tid, paramForm);
		} catch (WRException we) {
			Logger.logE(we);
			return new ResultImpl(we);
		}

		_logAfterTrace(channel_id, ch.getEngine().getID(), start);

		// The parameter collection is wrapped in a JCollection, as is every collection these
		// methods return.
		return new ResultImpl(new JCollection(ret));
	}

	@Override
	public Result setParameter(ID tid, ID channel_id, String paramForm,
			String paramName, String[] paramValues) {
		long start = System.currentTimeMillis();

		ReportChannelImpl ch = null;
		Collection<ReportParameter> ret;

		try {
			ch = getReportChannel(channel_id);
			ret = null;
		} catch (WRException we) {
			return new ActionResultImpl(we);
		}

		try {
			// The updated parameter collection returned by the channel is sent back, not the
			// values passed in.
			ret = ch.setParameter(tid, paramForm, paramName, paramValues);
		} catch (WRException we) {
			Logger.logE(we);
			return new ResultImpl(we);
		}

		_logAfterTrace(channel_id, ch.getEngine().getID(), start);

		return new ResultImpl(new JCollection(ret));
	}

	@Override
	public Result getReportResource(ID tid, ID channel_id, String subReport,
			int dcType) {
		long start = System.currentTimeMillis();

		ReportChannelImpl ch = null;
		JNode ret;

		try {
			ch = getReportChannel(channel_id);
			ret = null;
		} catch (WRException we) {
			return new ActionResultImpl(we);
		}

		try {
			ret = ch.getReportResource(tid, subReport, dcType);
		} catch (WRException we) {
			Logger.logE(we);
			return new ResultImpl(we);
		}

		_logAfterTrace(channel_id, ch.getEngine().getID(), start);

		return new ResultImpl(ret);
	}

	@Override
	public Result getComponentUsedResource(ID tid, ID channel_id,
			String subReport, String compName) {
		long start = System.currentTimeMillis();

		ReportChannelImpl ch = null;
		JNode ret;

		try {
			ch = getReportChannel(channel_id);
			ret = null;
		} catch (WRException we) {
			return new ActionResultImpl(we);
		}

		try {
			ret = ch.getComponentUsedResource(tid, subReport, compName);
		} catch (WRException we) {
			Logger.logE(we);
			return new ResultImpl(we);
		}

		_logAfterTrace(channel_id, ch.getEngine().getID(), start);

		return new ResultImpl(ret);
	}

	@Override
	public Result getDataContainerInfo(ID tid, ID channel_id, String subReport,
			String compName) {
		long start = System.currentTimeMillis();

		ReportChannelImpl ch = null;
		DContainerInfo ret;

		try {
			ch = getReportChannel(channel_id);
			ret = null;
		} catch (WRException we) {
			return new ActionResultImpl(we);
		}

		try {
			ret = ch.getDataContainerInfo(tid, subReport, compName);
		} catch (WRException we) {
			Logger.logE(we);
			return new ResultImpl(we);
		}

		_logAfterTrace(channel_id, ch.getEngine().getID(), start);

		return new ResultImpl(ret);
	}

	@Override
	public Result getComponent(ID tid, ID channel_id, String subReport,
			String compName) {
		long start = System.currentTimeMillis();

		ReportChannelImpl ch = null;
		WebRptObject ret;

		try {
			ch = getReportChannel(channel_id);
			ret = null;
		} catch (WRException we) {
			return new ActionResultImpl(we);
		}

		try {
			ret = ch.getComponent(tid, subReport, compName);
		} catch (WRException we) {
			Logger.logE(we);
			return new ResultImpl(we);
		}

		_logAfterTrace(channel_id, ch.getEngine().getID(), start);

		return new ResultImpl(ret);
	}

	@Override
	public Result getComponentProperties(ID tid, ID channel_id,
			String subReport, String compName, Property... props) {
		long start = System.currentTimeMillis();

		ReportChannelImpl ch = null;
		Collection<Property> ret;

		try {
			ch = getReportChannel(channel_id);
			ret = null;
		} catch (WRException we) {
			return new ActionResultImpl(we);
		}

		try {
			ret = ch.getComponentProperties(tid, subReport, compName, props);
		} catch (WRException we) {
			Logger.logE(we);
			return new ResultImpl(we);
		}

		_logAfterTrace(channel_id, ch.getEngine().getID(), start);

		return new ResultImpl(new JCollection(ret));
	}

	@Override
	public Result getChartData(ID tid, ID channel_id, String subReport,
			String compName, AdapterInfo info) {
		long start = System.currentTimeMillis();

		ReportChannelImpl ch = null;
		ChartDataResult ret;
		ChartDataModel model;

		try {
			ch = getReportChannel(channel_id);
			ret = null;
			model = null;
		} catch (WRException we) {
			return new ActionResultImpl(we);
		}

		try {
			model = ch.getChartData(tid, subReport, compName, info);
			// The channel's model is wrapped in a ChartDataResult inside the try, so a failure in
			// either step gives the same error result.
			ret = new ChartDataResult(model);
		} catch (WRException we) {
			Logger.logE(we);
			return new ResultImpl(we);
		}

		_logAfterTrace(channel_id, ch.getEngine().getID(), start);

		return new ResultImpl(ret);
	}

	@Override
	public Result getCrosstabData(ID tid, ID channel_id, String subReport,
			String compName, AdapterInfo info) {
		long start = System.currentTimeMillis();

		ReportChannelImpl ch = null;
		CrossDataResult ret;
		CrosstabDataModel model;

		try {
			ch = getReportChannel(channel_id);
			ret = null;
			model = null;
		} catch (WRException we) {
			return new ActionResultImpl(we);
		}

		try {
			model = ch.getCrosstabData(tid, subReport, compName, info);
			ret = new CrossDataResult(model);
		} catch (WRException we) {
			Logger.logE(we);
			return new ResultImpl(we);
		}

		_logAfterTrace(channel_id, ch.getEngine().getID(), start);

		return new ResultImpl(ret);
	}

	/**
	 * Besides the table rows, the result carries the parameter fields and system fields that a
	 * client may need with the table.
	 */
	@Override
	public Result getTableData(ID tid, ID channel_id, String subReport,
			String compName, AdapterInfo info) {
		long start = System.currentTimeMillis();

		ReportChannelImpl ch = null;
		TableDataResult ret;
		TableDataModel model;

		try {
			ch = getReportChannel(channel_id);
			ret = null;
			model = null;
		} catch (WRException we) {
			return new ActionResultImpl(we);
		}

		try {
			model = ch.getTableData(tid, subReport, compName, info);
			ret = new TableDataResult(model);

			// A null form asks the channel for its parameters without naming a form; they are
			// stored under "ParameterFields".
			Collection<ReportParameter> params = ch.getParameters(tid, null);
			ret.addProperty("ParameterFields", params);
			// Report info is requested with an empty Properties only so DataKit can derive the
			// values stored under "SystemFields".
			ReportInfoImpl rptInfo = ch.getReportInfo(tid, new Properties());
			ret.addProperty("SystemFields", DataKit.getSystemFields(rptInfo));
		} catch (WRException we) {
			Logger.logE(we);
			return new ResultImpl(we);
		}

		_logAfterTrace(channel_id, ch.getEngine().getID(), start);

		return new ResultImpl(ret);
	}

	/**
	 * Uses no channel; trace lines are written inline because _logAfterTrace expects channel and
	 * engine ids.
	 */
	@Override
	public Result getDocumentInfos(String user_id) {
		long start = System.currentTimeMillis();

		if (Logger.T) {
			StringBuilder buf = new StringBuilder(
					"B-0-WebReportService.");
			buf.append("getDocumentInfos");
			buf.append(" user=").append(user_id);
			Logger.logT(buf.toString());
		}

		Collection<DocumentInfo> ret = null;

		try {
			Collection<DocumentTag> tmp = ResourceKit
					.getDocumentTags(user_id);

			// Each DocumentTag is reduced to its definition object, keeping the order of the
			// collection ResourceKit returns.
			ret = new ArrayList<DocumentInfo>();

			Iterator<DocumentTag> it = tmp.iterator();

			while (it.hasNext()) {
				DocumentTag tag = it.next();
				ret.add(tag.getDoctagDef());
			}
		} catch (WRException we) {
			Logger.logE(we);
			return new ResultImpl(we);
		}

		if (Logger.T) {
			StringBuilder buf = new StringBuilder(
					"A-0-WebReportService.");
			buf.append("getDocumentInfos");
			buf.append(" user=").append(user_id);
			buf.append(" cost=").append(System.currentTimeMillis() - start);
			Logger.logT(buf.toString());
		}

		return new ResultImpl(new JCollection(ret));
	}

	@Override
	public Result getDocumentTag(ID doc_id, String docPath) {
		long start = System.currentTimeMillis();

		if (Logger.T) {
			StringBuilder buf = new StringBuilder(
					"B-0-WebReportService.");
			buf.append("getDocumentTag");
			buf.append(" doc_id=").append(doc_id);
			buf.append(" path=").append(docPath);
			Logger.logT(buf.toString());
		}

		DocumentTag doc = null;

		try {
			doc = ResourceKit.getDocumentTag(doc_id, docPath);
		} catch (WRException we) {
			Logger.logE(we);
			return new ResultImpl(we);
		}

		if (Logger.T) {
			StringBuilder buf = new StringBuilder(
					"A-0-WebReportService.");
			buf.append("getDocumentTag");
			buf.append(" doc_id=").append(doc_id);
			buf.append(" path=").append(docPath);
			buf.append(" cost=").append(System.currentTimeMillis() - start);
			Logger.logT(buf.toString());
		}

		// The tag's definition is returned, not the tag itself; doc is dereferenced without a null
		// check.
		return new ResultImpl(doc.getDoctagDef());
	}

	@Override
	public Result getSupportedReportStyles() {
		return new ResultImpl(new JCollection(context
				.getSupportedReportStyles()));
	}

	@Override
	public Result getSupportedFontNames() {
		return new ResultImpl(new JCollection(context.getSupportedFontNames()));
	}

	@Override
	public Result getAvailablePrinters() {
		return new ResultImpl(new JCollection(context.getAvailablePrinters()));
	}

	/**
	 * Only one extension is passed, wrapped in a one-element set; the user is rebuilt from the id
	 * alone.
	 */
	@Override
	public Result getServerResourceTree(String user_id, String path,
			String ext, boolean recursive, int permission) {
		long start = System.currentTimeMillis();

		if (Logger.T) {
			StringBuilder buf = new StringBuilder(
					"B-0-WebReportService.");
			buf.append("getServerResourceTree");
			buf.append(" user=").append(user_id);
			buf.append(" path=").append(path);
			buf.append(" ext=").append(ext);
			Logger.logT(buf.toString());
		}

		JNode treeNode = null;

		try {
			// The 3 is passed to ResourceKit unchanged and is not derived from any argument.
			treeNode = ResourceKit.getResourceTree(new UserInfoImpl(user_id),
					path, recursive, permission, 3,
					Tools.stringArrayToSet(new String[] {ext}));
		} catch (WRException we) {
			Logger.logE(we);
			return new ResultImpl(we);
		}

		if (Logger.T) {
			StringBuilder buf = new StringBuilder(
					"A-*-WebReportService.");
			buf.append("getServerResourceTree");
			buf.append(" user=").append(user_id);
			buf.append(" path=").append(path);
			buf.append(" ext=").append(ext);
			buf.append(" cost=").append(System.currentTimeMillis() - start);
			Logger.logT(buf.toString());
		}

		return new ResultImpl(treeNode);
	}

	@Override
	public Result getSecurityPolicies(ID tid, ID channel_id, String ds) {
		long start = System.currentTimeMillis();

		ReportChannelImpl ch = null;
		Collection<SecurityDef> ret;

		try {
			ch = getReportChannel(channel_id);
			ret = null;
		} catch (WRException we) {
			return new ActionResultImpl(we);
		}

		try {
			ret = ch.getSecurityPolicies(tid, ds);
		} catch (WRException we) {
			Logger.logE(we);
			return new ResultImpl(we);
		}

		_logAfterTrace(channel_id, ch.getEngine().getID(), start);

		return new ResultImpl(new JCollection(ret));
	}

	/**
	 * Keeps only the data containers that report themselves filterable; each DContainerInfo is
	 * added as a FilterableInfo.
	 */
	@Override
	public Result getFilterComponents(ID tid, ID channel_id) {
		long start = System.currentTimeMillis();

		ReportChannelImpl ch = null;
		ArrayList<FilterableInfo> ret;

		try {
			ch = getReportChannel(channel_id);
			ret = null;
		} catch (WRException we) {
			return new ActionResultImpl(we);
		}

		try {
			Collection<DContainerInfo> list = null;

			// A null second argument asks for all containers of the current report, the same call
			// getDataContainerInfos makes.
			list = ch.getDContainerInfos(tid, null);
			ret = new ArrayList<FilterableInfo>();

			for (DContainerInfo info : list) {
				if (info.isFilterable()) {
					ret.add(info);
				}
			}
		} catch (WRException we) {
			Logger.logE(we);
			return new ResultImpl(we);
		}

		_logAfterTrace(channel_id, ch.getEngine().getID(), start);

		return new ResultImpl(new JCollection(ret));
	}

	@Override
	public Result getDataContainerInfos(ID tid, ID channel_id) {
		long start = System.currentTimeMillis();

		ReportChannelImpl ch = null;
		Collection<DContainerInfo> ret;

		try {
			ch = getReportChannel(channel_id);
			ret = null;
		} catch (WRException we) {
			return new ActionResultImpl(we);
		}

		try {
			ret = ch.getDContainerInfos(tid, null);
		} catch (WRException we) {
			Logger.logE(we);
			return new ResultImpl(we);
		}

		_logAfterTrace(channel_id, ch.getEngine().getID(), start);

		return new ResultImpl(new JCollection(ret));
	}

	/**
	 * Same filtering as getFilterComponents, keyed on isSortable instead of isFilterable.
	 */
	@Override
	public Result getSortableComponents(ID tid, ID channel_id) {
		long start = System.currentTimeMillis();

		ReportChannelImpl ch = null;
		ArrayList<SortableInfo> ret;

		try {
			ch = getReportChannel(channel_id);
			ret = null;
		} catch (WRException we) {
			return new ActionResultImpl(we);
		}

		try {
			Collection<DContainerInfo> list = null;

			list = ch.getDContainerInfos(tid, null);
			ret = new ArrayList<SortableInfo>();

			for (DContainerInfo info : list) {
				if (info.isSortable()) {
					ret.add(info);
				}
			}
		} catch (WRException we) {
			Logger.logE(we);
			return new ResultImpl(we);
		}

		_logAfterTrace(channel_id, ch.getEngine().getID(), start);

		return new ResultImpl(new JCollection(ret));
	}

	@Override
	public Result getLinkDef(ID tid, ID channel_id, String compName,
			int... axis) {
		long start = System.currentTimeMillis();

		ReportChannelImpl ch = null;
		LinkDef ret;

		try {
			ch = getReportChannel(channel_id);
			ret = null;
		} catch (WRException we) {
			return new ActionResultImpl(we);
		}

		try {
			ret = ch.getLinkDef(tid, compName, axis);
		} catch (WRException we) {
			Logger.logE(we);
			return new ResultImpl(we);
		}

		_logAfterTrace(channel_id, ch.getEngine().getID(), start);

		return new ResultImpl(ret);
	}

	@Override
	public Result getLinkAnchorDef(ID tid, ID channel_id, String compName) {
		long start = System.currentTimeMillis();

		ReportChannelImpl ch = null;
		LinkAnchorDef ret;

		try {
			ch = getReportChannel(channel_id);
			ret = null;
		} catch (WRException we) {
			return new ActionResultImpl(we);
		}

		try {
			ret = ch.getLinkAnchorDef(tid, compName);
		} catch (WRException we) {
			Logger.logE(we);
			return new ResultImpl(we);
		}

		_logAfterTrace(channel_id, ch.getEngine().getID(), start);

		return new ResultImpl(ret);
	}

	/**
	 * Returns the list built once in the static block; nothing is recomputed per call.
	 */
	@Override
	public Result getServerSideDisplayMode() {
		long start = System.currentTimeMillis();

		if (Logger.T) {
			StringBuilder buf = new StringBuilder(
					"B-0-WebReportService.");
			buf.append("getServerSideDisplayMode");
			Logger.logT(buf.toString());
		}

		Collection<PageTypes.Type> ret = displayModes;

		if (Logger.T) {
			StringBuilder buf = new StringBuilder(
					"A-*-WebReportService.");
			buf.append("getServerSideDisplayMode");
			buf.append(" cost=").append(System.currentTimeMillis() - start);
			Logger.logT(buf.toString());
		}

		return new ResultImpl(new JCollection(ret));
	}

	@Override
	public Result getDetailDef(ID tid, ID channel_id, String compName,
			DetailDef def) {
		long start = System.currentTimeMillis();

		ReportChannelImpl ch = null;
		DetailDef ret;

		try {
			ch = getReportChannel(channel_id);
			ret = null;
		} catch (WRException we) {
			return new ActionResultImpl(we);
		}

		try {
			ret = ch.getDetailDef(tid, compName, def);
		} catch (WRException we) {
			Logger.logE(we);
			return new ResultImpl(we);
		}

		_logAfterTrace(channel_id, ch.getEngine().getID(), start);

		return new ResultImpl(ret);
	}

	/**
	 * Builds one key map per relation held by this channel, naming the linked channel, its report
	 * name and its current sheet.
	 */
	@Override
	public Result getChannelRelations(ID tid, ID channel_id) {
		long start = System.currentTimeMillis();

		ReportChannelImpl ch = null;

		try {
			ch = getReportChannel(channel_id);
		} catch (WRException we) {
			return new ActionResultImpl(we);
		}

		LinkPathDef ret = new LinkPathDef();

		ChannelManager CM = context.getChannelManager();

		// Relations come from the channel's CCRT, and each relation's right side is taken as the
		// id of a linked channel.
		Collection<Relation> rels = ch.getCCRT().getAllRelations();

		for (Relation rel : rels) {
			KVMapDef kvMap = new KVMapDef();

			ID _chid = rel.right();

			// The linked channel is fetched straight from the manager, bypassing getReportChannel;
			// a missing one ends the call with an error result.
			ReportChannelImpl _ch = CM.getChannel(_chid);
			if (_ch == null) {
				try {
					_checkChannel(_chid);
				} catch (WRException we) {
					return new ActionResultImpl(we);
				}
			}
			// _ch is non-null here, because a null channel makes _checkChannel throw and the
			// method returns in the catch above.
			ReportInfoImpl _info = _ch._getReportInfoImpl();

			kvMap.put(LinkPathDef.CHANNEL, _chid.toString());
			kvMap.put(LinkPathDef.RPTSET, _info.getReportName());
			kvMap.put(LinkPathDef.REPORT, _info.getCurrentSheetName());

			ret.addLinkPath(kvMap);
		}

		_logAfterTrace(channel_id, ch.getEngine().getID(), start, ret.toString());

		return new ResultImpl(ret);
	}

	@Override
	public Result getColumnValues(ID tid, ID channel_id, String subReport,
			String compName, AdapterInfo adInfo) {
		long start = System.currentTimeMillis();

		ReportChannelImpl ch = null;

		try {
			ch = getReportChannel(channel_id);
		} catch (WRException we) {
			return new ActionResultImpl(we);
		}

		ValueDataResult ret = null;

		// The adapter info's properties decide how the returned values are typed.
		Properties props = adInfo.getProperties();

		// Both properties must hold integers; Integer.parseInt throws NumberFormatException
		// otherwise, and that exception is not caught here.
		int valType = Integer.parseInt(props.getProperty("type"));
		int sqlType = Integer.parseInt(props.getProperty("sqlType"));

		try {
			ValuesDataModel model = ch.getColumnValues(tid, subReport, compName, adInfo);

			ret = new ValueDataResult(model, valType, sqlType);

			// Only for the filter-control value type are the control's current selections added,
			// so a client can mark which values are chosen.
			if (valType == ColumnValuesDef.FILTERCTRL.intType()) {
				List<String> curValues = ch.getFilterCtrlValues(tid, compName);

				ret.setCurValues(curValues);
			}
		} catch (WRException we) {
			Logger.logE(we);
			return new ResultImpl(we);
		}

		_logAfterTrace(channel_id, ch.getEngine().getID(), start);

		return new ResultImpl(ret);
	}

	@Override
	public Result sayHello() {
		return new ResultImpl();
	}

	/**
	 * The channel call is outside any try block, so only lookup failures become error results.
	 */
	@Override
	public Result getSystemFieldValue(ID tid, ID channel_id, String inst) {
		long start = System.currentTimeMillis();

		ReportChannelImpl ch = null;

		try {
			ch = getReportChannel(channel_id);
		} catch (WRException we) {
			return new ActionResultImpl(we);
		}

		FieldDataResult ret = ch.getSystemFieldValue(tid, inst);

		_logAfterTrace(channel_id, ch.getEngine().getID(), start);

		return new ResultImpl(ret);
	}

	@Override
	public Result getParamFieldValue(ID tid, ID channel_id, String inst) {
		long start = System.currentTimeMillis();

		ReportChannelImpl ch = null;

		try {
			ch = getReportChannel(channel_id);
		} catch (WRException we) {
			return new ActionResultImpl(we);
		}

		// Same shape as getSystemFieldValue, asking the channel for a parameter field's value by
		// the inst string.
		FieldDataResult ret = ch.getParamFieldValue(tid, inst);

		_logAfterTrace(channel_id, ch.getEngine().getID(), start);

		return new ResultImpl(ret);
	}

	@Override
	public Result getAllChannelInfo() {
		return new ResultImpl(new JCollection(context.getChannelManager()
				.getChannelInfo()));
	}

	/**
	 * Gathers license and version details from ReportEnv into a key map; no channel is involved.
	 */
	@Override
	public Result getLicenseInfo() {
		KVMapDef map = new KVMapDef();
		String version = ReportEnv.getVersionNumber();
		String licenseUser = ReportEnv.getuid();
		boolean restrict = ReportEnv.rid();
		String expire = ReportEnv.expire();
		String licenseType = ReportEnv.ltype();
		int concurrentUsers = ReportEnv.getUsers();
		int concurrentReports = ReportEnv.getR();

		map.put("version", version);
		map.put("license_user", licenseUser);
		map.put("license_type", licenseType);
		map.put("restict", restrict);
		map.put("expire", expire);
		map.put("concurrent_users", concurrentUsers);
		map.put("concurrent_reports", concurrentReports);
		return new ResultImpl(map);
	}

	/**
	 * Always throws; it only chooses the error code and decides whether to log it.
	 */
	private void _checkChannel(ID channel_id, boolean... logs)
			throws WRException {
		WRException we = null;

		// With no flag the error is logged; getReportChannel(id, false) passes false through.
		boolean log = logs.length > 0 ? logs[0] : true;

		// A key the manager still knows, although getChannel returned null for it, gets a
		// different error code from an id it has never held.
		boolean isExpired = context.getChannelManager()
				.containsKey(channel_id);

		if (isExpired) {
			we = new WRException(524306,
					channel_id.toString());
		} else {
			we = new WRException(524290,
					channel_id.toString());
		}

		if (log) {
			Logger.logE(we);
		}
		
		throw we;
	}

	/**
	 * Writes the before-trace line for a channel call when tracing is on.
	 */
	private void _logBeforeTrace(ID channel_id, ID engine_id) {
		if (Logger.T) {
			// The depth is one greater than in _logAfterTrace because this runs one call deeper,
			// through getReportChannel, so both lines name the same public method.
			StackTraceElement caller = Tools.getCaller(3);
			StringBuilder buf = new StringBuilder(
					"B-0-WebReportService.");
			buf.append(caller.getMethodName());
			buf.append(" channel=").append(channel_id);
			buf.append(" engine=").append(engine_id);
			Logger.logT(buf.toString());
		}
	}

	/**
	 * Optional result strings are concatenated with no separator, so passing "a" and "b" logs "
	 * result=ab".
	 */
	private void _logAfterTrace(ID channel_id, ID engine_id, long start,
			String... result) {
		if (Logger.T) {
			StackTraceElement caller = Tools.getCaller(2);
			StringBuilder buf = new StringBuilder(
					"A-*-WebReportService.");
			buf.append(caller.getMethodName());
			buf.append(" channel=").append(channel_id);
			buf.append(" engine=").append(engine_id);
			// Varargs give an empty array when no result is passed, so " result=" is still written
			// with nothing after it.
			if (result != null) {
				buf.append(" result=");

				int len = result.length;

				for (int i = 0; i < len; i++) {
					buf.append(result[i]);
				}
			}
			// The cost is the milliseconds since the caller took start at entry.
			buf.append(" cost=").append(System.currentTimeMillis() - start);
			Logger.logT(buf.toString());
		}
	}

	static {
		// Tracks resolution names already added so refresh-rate variants of one size appear only
		// once.
		HashSet<String> set = new HashSet<String>();

		try {
			// On a headless host the screen loop is skipped and the list holds only the custom
			// entry, with id 0.
			if (!GraphicsEnvironment.isHeadless()) {
				GraphicsEnvironment GEn = GraphicsEnvironment
						.getLocalGraphicsEnvironment();

				GraphicsDevice[] GDevs = GEn.getScreenDevices();

				if (GDevs != null && GDevs.length > 0) {
					// Only the first screen device is read; other screens' modes are not listed.
					DisplayMode[] dms = GDevs[0].getDisplayModes();

					StringBuilder buf = new StringBuilder();

					int len = dms.length;

					for (int i = 0; i < len; i++) {
						int width = dms[i].getWidth();
						int height = dms[i].getHeight();

						// Clears the builder on each pass so it can be reused to build one
						// "widthxheight" name per mode.
						buf.delete(0, buf.length());
						buf.append(Integer.toString(width)).append("x")
								.append(Integer.toString(height));

						String name = buf.toString();

						// one entry per distinct resolution
						if (!set.contains(name)) {
							// The id is the entry's position in displayModes, so ids run
							// without gaps.
							PageTypes.Type t = new PageTypes.T(displayModes.size(), name);
							t.width(width);
							t.height(height);
							displayModes.add(t);
							set.add(name);
						}
					}
				}
			}

			// Always appended last, with an id equal to the number of entries before it. No
			// resolution entry uses that id.
			PageTypes.Type t = new PageTypes.T(displayModes.size(), "Custom size");
			// The custom entry defaults to 1024 by 768. For modes 1920x1080 at 60 Hz, 1920x1080 at
			// 75 Hz and 1280x720, ids run 0 for 1920x1080, 1 for 1280x720 and 2 for the custom
			// entry.
			t.width(1024.0);
			t.height(768.0);

			displayModes.add(t);
		} catch (Exception e) {
			// A failure is logged as a warning rather than failing class loading; the list keeps
			// the entries added before the failure, and the custom entry may be missing.
			Logger.logW(new WRException(1, e));
		} finally {
			// The set is used only during this block, so it is emptied once the list is built.
			set.clear();
		}
	}

	/**
	 * Unlike the chart, crosstab and table calls, the channel returns the finished GMapDataResult
	 * directly, with no model to wrap.
	 */
	@Override
	public Result getGoogleMapData(ID tid, ID channel_id, String subReport,
			String compName, AdapterInfo info) {
		long start = System.currentTimeMillis();

		ReportChannelImpl ch = null;
		GMapDataResult ret;

		try {
			ch = getReportChannel(channel_id);
			ret = null;
		} catch (WRException we) {
			return new ActionResultImpl(we);
		}

		try {
			ret = ch.getGMapData(tid, subReport, compName, info);
		} catch (WRException we) {
			Logger.logE(we);
			return new ResultImpl(we);
		}

		_logAfterTrace(channel_id, ch.getEngine().getID(), start);

		return new ResultImpl(ret);
	}

}

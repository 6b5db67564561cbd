/*
 * Serves one client terminal's requests against a report engine and coordinator that other
 * channels may share. Most public methods first pass the caller's terminal ID to _checkTid0, which
 * throws on a mismatch and otherwise calls chInfo.update(). They then hand the request to the
 * engine, the coordinator, DataKit or TemplateKit. The token flag is set only through grantToken
 * and revokeToken, and grantTokenToOther passes the token on only while this channel holds it.
 * closeChannel unbinds the channel and shuts down the engine and coordinator once nothing else
 * uses them, and isExpired and destroy support the lifecycle hooks of the implemented interfaces.
 */
package com.mirevo.web.modules.webreport.service;

import com.mirevo.util.gmap.api.GeoProxy;
import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ChannelInfo;
import com.mirevo.web.beans.ChannelInfoImpl;
import com.mirevo.web.beans.ColumnValuesDef;
import com.mirevo.web.beans.DContainerInfo;
import com.mirevo.web.beans.DetailDef;
import com.mirevo.web.beans.FieldDataResult;
import com.mirevo.web.beans.GMapDataResult;
import com.mirevo.web.beans.JNode;
import com.mirevo.web.beans.LinkAnchorDef;
import com.mirevo.web.beans.LinkDef;
import com.mirevo.web.beans.Property;
import com.mirevo.web.beans.ReportInfoImpl;
import com.mirevo.web.beans.ReportParameter;
import com.mirevo.web.beans.SecurityDef;
import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.modules.component.service.StructuredEngine;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.DataKit;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.modules.webreport.ReportChannel;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.Discardable;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.Manageable;
import com.mirevo.web.util.Overdue;
import com.mirevo.web.util.Relation;
import com.mirevo.web.util.RelationTable;
import com.mirevo.web.util.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import jet.Env;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.ChartDataModel;
import jet.dataservice.api.adapter.CrosstabDataModel;
import jet.dataservice.api.adapter.GMapDataModel;
import jet.dataservice.api.adapter.GMapInfo;
import jet.dataservice.api.adapter.TableDataModel;
import jet.dataservice.api.adapter.ValuesDataModel;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.RptSetDirectInfo;
import jet.server.intf.resource.AdhocResourceManager;
import jet.server.jrc.security.UserDataToolkit;
import jet.universe.JetUUniverse;

public final class ReportChannelImpl implements ReportChannel, Manageable, Overdue, Discardable {

	private WRPTServiceContext context;
	private Coordinator coordinator;
	private StructuredEngine engine;
	/**
	 * Null until setCCRT is called, yet closeChannel and getChannelRelations dereference it, so
	 * setCCRT must run before either of them.
	 */
	private RelationTable channelRelationTable;// for CCRT
	/**
	 * Read by grantTokenToOther, which refuses to pass the token on while this is false.
	 */
	private boolean hasToken = false;
	private UserInfo user;
	private ChannelInfoImpl chInfo;

	/**
	 * The user must be non-null because its ID becomes the channel owner. The report heartbeat
	 * period becomes chInfo's timeout, and isExpired later multiplies it by three.
	 */
	public ReportChannelImpl(Coordinator coordinator, StructuredEngine engine, UserInfo user, ID channel_id, ID tid) {
		context = WRPTServiceContext.getInstance();
		this.coordinator = coordinator;
		this.engine = engine;
		this.user = user;
		this.chInfo = new ChannelInfoImpl(channel_id, tid);
		this.chInfo.setOwner(user.getUserID());
		this.chInfo.setTimeOut(WRPTServiceContext.getInstance().getReportHeartbeatPeriod());
	}

	@Override
	public ID getID() {
		return chInfo.getChannelID();
	}

	public ID getTerminalID() {
		return chInfo.getTerminalID();
	}

	public ChannelInfo getChannelInfo() {
		return chInfo;
	}

	public UserInfo getUserInfo() {
		return user;
	}

	public boolean hasToken() {
		return hasToken;
	}

	/**
	 * Returns false when this channel holds no token. Otherwise it looks up the target channel in
	 * the channel manager by other_id and returns whatever the coordinator's grantToken reports.
	 */
	public boolean grantTokenToOther(ID tid, ID other_id) throws WRException {
		if (!_checkTid0(tid))
			return false;

		if (!hasToken)
			return false;
		ChannelManager channelManager = context.getChannelManager();
		ReportChannelImpl channel = channelManager.getChannel(other_id);
		return coordinator.grantToken(engine, channel);
	}

	public boolean closeReportChannel(ID tid) throws WRException {
		if (!_checkTid0(tid))
			return false;

		closeChannel();
		return true;
	}

	/**
	 * The order matters: the unbind runs first so that engine.count() and getECRelationCount()
	 * reflect only the channels that remain. The engine and coordinator are closed and
	 * deregistered only when they drop to zero, and only then is the channel removed from its
	 * relation table and from the channel manager.
	 */
	public void closeChannel() {
		long start = System.currentTimeMillis();

		ID channel_id = this.getID();
		coordinator.unbindChannelWithEngine(engine, this);
		if (engine.count() == 0) {
			engine.closeEngine();
			coordinator.delEERelation(engine.getID());
			context.getEngineManager().closeEngine(engine.getID());// close engine
		}
		if (coordinator.getECRelationCount() == 0) {
			coordinator.closeCoordinator();
			context.getCoordinatorManager().closeCoordinator(coordinator.getID());// close coordinator
		}
		channelRelationTable.delRelation(channel_id);
		context.getChannelManager().closeChannel(channel_id);// remove channel
		System.gc();

		// When info logging is on, the log line records the channel, the elapsed milliseconds, the
		// class and method taken from Tools.getCaller(2), and the context's string form.
		if (Logger.I) {
			StackTraceElement caller = Tools.getCaller(2);
			long cost = System.currentTimeMillis() - start;

			StringBuilder buf = new StringBuilder();
			buf.append("A-*-closeChannel");
			buf.append(" channel=").append(channel_id);
			buf.append(" cost=").append(cost);
			buf.append(" caller=")
				.append(caller.getClassName())
				.append(".")
				.append(caller.getMethodName());
			buf.append(context.toString());

			Logger.logI(buf.toString());
		}
	}

	/********************** WEB REPORT ********************************************************/
	public ActionResult doAction(ID tid, ActionParameter param) {
		ActionResult res = _checkTid(tid);
		if (res != null)
			return res;
		res = coordinator.doAction(this, engine, param);
		return res;
	}

	/**
	 * Checks the terminal inline rather than through _checkTid0, so a mismatch becomes an error
	 * result with the same code and message format. On a match it calls chInfo.update() and
	 * reports the engine's current memory version.
	 */
	public ActionResult refresh(ID tid) {
		if (!tid.equals(chInfo.getTerminalID())) {
			StackTraceElement caller = Tools.getCaller(2);
			StringBuilder buf = new StringBuilder();
			buf.append(caller.getClassName()).append(".").append(caller.getMethodName()).append("(")
				.append("tid=")
				.append(tid)
				.append(",")
				.append("channel=")
				.append(getID())
				.append(")");

			return new ActionResultImpl(new WRException(524291, buf.toString()));
		}
		chInfo.update();
		ActionResultImpl res = new ActionResultImpl();
		res.setMemoryVersion(engine.getMemoryVersion());
		return res;
	}

	@Override
	public ReportInfoImpl getReportInfo(ID tid, Properties info) throws WRException {
		if (!_checkTid0(tid))
			return null;
		return engine.getReportInfo();
	}

	protected ReportInfoImpl _getReportInfoImpl() {
		return engine.getWebReport().getReportInfo();
	}

	/**
	 * type chooses how a plain name is resolved. 1 resolves it against the report catalog for this
	 * user, 2 resolves it under the coordinator's temporary path, 8 does the same but first copies
	 * a missing file from the user's ad hoc resource store, and 4 or any other value keeps the
	 * name as it is.
	 */
	public String getResourceRealPath(ID tid, String resName, int type) throws WRException {
		if (!_checkTid0(tid))
			return null;

		// only plain names are resolved; URLs and paths are returned as given
		if ((resName.indexOf("://") <= 0) && (resName.indexOf(File.separator) <= 0)) {
			String ret = null;
			switch (type) {
				case 1:
					ReportInfoImpl info = engine.getWebReport().getReportInfo();
					try {
						ret = ResourceKit.getCatalogRelatedResource(info.getCatalogResourceDef(),
							user.getUserID(), resName);
					}
					catch (WRException e) {
						// The error is logged here and then rethrown unchanged, so callers still
						// get the original code.
						Logger.logE(e);
						throw e;
					}
					break;
				case 2:
					ret = _resolveInTemporaryPath(coordinator.getTemporaryPath(), resName);
					break;
				case 4:
					ret = resName;
					break;
				case 8:
					ret = _resolveInTemporaryPath(coordinator.getTemporaryPath(), resName);
					File f = new File(ret);
					// The copy is made only when the temporary file is missing. Later calls
					// therefore reuse the earlier copy and do not read the ad hoc store again.
					if (!f.exists()) {
						AdhocResourceManager adhocManager = UserDataToolkit.getAdhocResourceManager(context.getJRRptServer());
						InputStream ins = null;
						FileOutputStream ous = null;
						boolean copied = false;
						try {
							ins = adhocManager.readFile(user.getUserID(), "", resName);
							ous = new FileOutputStream(f);
							byte[] buf = new byte[2048];
							int len = 0;
							while ((len = ins.read(buf, 0, 2048)) != -1)
								ous.write(buf, 0, len);
							copied = true;
						}
						catch (IOException e) {
							// I/O failures and all other failures are wrapped with different error
							// codes, so callers can tell them apart.
							throw new WRException(65537, e);
						}
						catch (Exception e) {
							throw new WRException(262155, e);
						}
						finally {
							// Each stream is closed in its own try, so a failure to close one, or
							// a null stream left by a failed open, does not stop the other from
							// closing.
							try {
								ins.close();
							}
							catch (Exception e) {}
							try {
								ous.close();
							}
							catch (Exception e) {}
							// A partly written file is deleted, so a later call sees it missing
							// and retries the copy.
							if (!copied)
								f.delete();
						}
					}
					break;
				default:
					ret = resName;
					break;
			}

			// This check applies to every type, including 4 and the default. A name kept as is is
			// therefore tested relative to the process working directory.
			File f = new File(ret);
			if (!f.exists()) {
				throw new WRException(65538, (new StringBuilder()).append("Can not found file: ")
					.append(ret)
					.toString());
			}
			return ret;
		}
		return resName;
	}

	/**
	 * Joins base and name with no separator between them, so the base must end with one. The
	 * joined path is returned only if its canonical form lies inside the base directory, and
	 * anything else throws the same not-found error.
	 */
	private static String _resolveInTemporaryPath(Object base, String resName) throws WRException {
		String prefix = String.valueOf(base);
		String ret = (new StringBuilder()).append(prefix)
			.append(resName)
			.toString();
		try {
			// Appending a file name and taking its parent gives the directory the prefix denotes.
			// For example, prefix "/tmp/w/" gives "/tmp/w", and name "../x" gives target "/tmp/x",
			// which Path.startsWith rejects because it compares whole name elements.
			File dir = new File(prefix + "a").getCanonicalFile().getParentFile();
			File target = new File(ret).getCanonicalFile();
			if (dir != null && target.toPath().startsWith(dir.toPath()))
				return ret;
		}
		catch (IOException e) {
			throw new WRException(65537, e);
		}
		throw new WRException(65538, (new StringBuilder()).append("Can not found file: ")
			.append(ret)
			.toString());
	}

	public Collection<ReportParameter> getParameters(ID tid, String paramForm) throws WRException {
		if (!_checkTid0(tid))
			return null;
		return engine.getParameters(paramForm);
	}

	public Collection<ReportParameter> setParameter(ID tid, String paramForm, String paramName, String[] paramValues) throws WRException {
		if (!_checkTid0(tid))
			return null;
		return engine.setParameter(paramForm, paramName, paramValues);
	}

	/********************** CONTROL ********************************************************/
	public Collection<Relation> getChannelRelations(ID tid) throws WRException {
		if (!_checkTid0(tid))
			return null;
		return channelRelationTable.getAllRelations();
	}

	/**
	 * This and revokeToken change only the flag and skip the terminal check.
	 */
	public void grantToken() {
		hasToken = true;
	}

	public void revokeToken() {
		hasToken = false;
	}

	///////////////////////////////////////////////////////////////
	// get relation's
	///////////////////////////////////////////////////////////////
	public StructuredEngine getEngine() {
		return engine;
	}

	public Coordinator getCoordinator() {
		return coordinator;
	}

	public void setCCRT(RelationTable relationTable) {
		channelRelationTable = relationTable;
	}

	public RelationTable getCCRT() {
		return channelRelationTable;
	}

	/**
	 * The lock on chInfo makes the timeout and the last access time readable together. With a
	 * 30000 ms timeout, the channel expires once more than 90000 ms have passed since its last
	 * access, and a timeout of zero or less never expires.
	 */
	@Override
	public boolean isExpired() {
		synchronized (chInfo) {

			long timeout = chInfo.getTimeOut();
			if (timeout <= 0) {
				return false;
			}

			long current = System.currentTimeMillis();
			long lapsed = current - chInfo.getLastAccessTime();

			long timeoutInterval = 3 * timeout;
			return (lapsed > timeoutInterval);
		}
	}

	@Override
	public void destroy() {
		coordinator = null;
		engine = null;
		channelRelationTable = null;
		user = null;
		chInfo = null;
	}

	public WebRptObject getComponent(ID tid, String subReport, String compName) throws WRException {
		if (!_checkTid0(tid))
			return null;
		return engine.getComponent(subReport, compName);
	}

	public Collection<Property> getComponentProperties(ID tid, String subReport, String compName, Property... props) throws WRException {
		if (!_checkTid0(tid))
			return null;
		return engine.getComponentProperties(subReport, compName, props);
	}

	public ChartDataModel getChartData(ID tid, String subReport, String compName, AdapterInfo info) throws WRException {
		if (!_checkTid0(tid))
			return null;
		return engine.getChartData(subReport, compName, info);
	}

	public CrosstabDataModel getCrosstabData(ID tid, String subReport, String compName, AdapterInfo info) throws WRException {
		if (!_checkTid0(tid))
			return null;
		return engine.getCrosstabData(subReport, compName, info);
	}

	public TableDataModel getTableData(ID tid, String subReport, String compName, AdapterInfo info) throws WRException {
		if (!_checkTid0(tid))
			return null;
		return engine.getTableData(subReport, compName, info);
	}

	/** QUERY SERVER-SIDE INFO **/
	public JNode getReportResource(ID tid, String subReport, int dcType) throws WRException {
		if (!_checkTid0(tid))
			return null;
		WebReport wrpt = engine.getWebReport();
		JetUUniverse catalog = wrpt.getCatalog();
		JetRptReportSet rptset = wrpt.getJetRptSet();
		JetRptReport report = rptset.getCurReport();
		return DataKit.getReportResource(catalog, report, dcType, user);
	}

	public JNode getComponentUsedResource(ID tid, String subReport, String compName) throws WRException {
		if (!_checkTid0(tid))
			return null;
		WebReport wrpt = engine.getWebReport();
		JetUUniverse catalog = wrpt.getCatalog();
		RptSetDirectInfo rptSetInfo = wrpt.getRptSetDirectInfo();
		String sheetName = wrpt.getCurrentReportSheet();
		return DataKit.getComponentUsedResource(catalog, rptSetInfo, sheetName, compName, user);
	}

	public DContainerInfo getDataContainerInfo(ID tid, String subReport, String compName) throws WRException {
		if (!_checkTid0(tid))
			return null;
		WebReport wrpt = engine.getWebReport();
		String rptsetName = wrpt.getReportInfo().getReportName();
		String sheetName = wrpt.getCurrentReportSheet();
		// The cast requires a StudioEngine, and any other engine throws ClassCastException. The
		// component expressions come from the current sheet.
		Map<String, Map> env = ((StudioEngine) engine).getComponentExpressions(sheetName);
		return DataKit.getDataContainerInfo(wrpt.getCatalog(), wrpt.getRptSetDirectInfo(), rptsetName, sheetName, compName, user, env);
	}

	public Collection<DContainerInfo> getDContainerInfos(ID tid, String subReport) throws WRException {
		if (!_checkTid0(tid))
			return null;
		WebReport wrpt = engine.getWebReport();
		String rptsetName = wrpt.getReportInfo().getReportName();
		String sheetName = wrpt.getCurrentReportSheet();
		// Same lookup as getDataContainerInfo, but it returns the containers of the whole current
		// sheet instead of one component.
		Map<String, Map> env = ((StudioEngine) engine).getComponentExpressions(sheetName);
		return DataKit.getDataContainerInfos(wrpt.getCatalog(), wrpt.getRptSetDirectInfo(), rptsetName, sheetName, user, env);
	}

	public Collection<SecurityDef> getSecurityPolicies(ID tid, String ds) throws WRException {
		if (!_checkTid0(tid))
			return null;
		JetUUniverse catalog = engine.getWebReport().getCatalog();
		return DataKit.getSecurityPolicies(catalog, ds);
	}

	public LinkDef getLinkDef(ID tid, String compName, int... axis) throws WRException {
		if (!_checkTid0(tid))
			return null;
		WebReport wrpt = engine.getWebReport();
		JetRptReport report = wrpt.getJetRptSet().getCurReport();
		// The component is looked up by name in the current report and cast to JetRptObject, and
		// no name check is made first.
		JetRptObject compObj = (JetRptObject) report.nameToObject(compName);
		return TemplateKit.getLinkDef(wrpt.getReportInfo(), compObj, null, axis);
	}

	public LinkAnchorDef getLinkAnchorDef(ID tid, String compName) {
		if (!_checkTid0(tid))
			return null;
		WebReport wrpt = engine.getWebReport();
		JetRptReport report = wrpt.getJetRptSet().getCurReport();
		JetRptField field = (JetRptField) report.nameToObject(compName);
		// Returns null unless the field's nearest matching parent among TemplateKit.DCs is a
		// crosstab. Only then is its anchor definition built.
		JetRptObject o = TemplateKit.getMatchedParentComponent(field, TemplateKit.DCs);
		if (!(o instanceof JetRptCTCrossTab))
			return null;
		return TemplateKit.getCrosstabLinkAnchorDef(field);
	}

	public DetailDef getDetailDef(ID tid, String compName, DetailDef def) throws WRException {
		if (!_checkTid0(tid))
			return null;
		WebReport wrpt = engine.getWebReport();
		JetRptReport report = wrpt.getJetRptSet().getCurReport();
		JetRptObject compObj = (JetRptObject) report.nameToObject(compName);
		return TemplateKit.getDetailDef(wrpt.getReportInfo(), compObj, def);
	}

	public ValuesDataModel getColumnValues(ID tid, String subReport, String compName, AdapterInfo info) throws WRException {
		if (!_checkTid0(tid))
			return null;
		// A missing "type" property returns null, and a non-numeric one such as "abc" throws error
		// code 1. The ORIGNIAL type reads the values through DataKit using the "datasource" and
		// "query" properties, and every other type asks the engine for the component's values.
		Properties props = info.getProperties();
		String type = props.getProperty("type");
		if (type == null)
			return null;
		int intType = -1;
		try {
			intType = Integer.parseInt(type);
		}
		catch (NumberFormatException nfe) {
			throw new WRException(1,(new StringBuilder()).append("Incorrect column value type [")
				.append(type)
				.append("].")
				.toString());
		}
		if (intType == ColumnValuesDef.ORIGNIAL.intType()) {
			String dsName = props.getProperty("datasource");
			String queryName = props.getProperty("query");
			// Both this branch and the two field-value methods below cast the engine to
			// AbstractEngine to reach its service context, user name or parameter buffer.
			return DataKit.getColumnValues((AbstractEngine) engine,
				((AbstractEngine) engine).getServiceContext().getDataService(), engine.getWebReport(), dsName,
				queryName, info);
		}
		else {
			return engine.getColumnValues(subReport, compName, info);
		}
	}

	public List<String> getFilterCtrlValues(ID tid, String filterCtrlName) {
		if (!_checkTid0(tid))
			return null;
		return engine.getFilterCtrlValues(filterCtrlName);
	}

	/**
	 * Converts a thrown mismatch into an error result and returns null on success, so callers
	 * treat null as "proceed".
	 */
	private ActionResultImpl _checkTid(ID tid) {
		try {
			if (!_checkTid0(tid))
				return null;
		}
		catch (WRException we) {
			return new ActionResultImpl(we);
		}
		return null;
	}

	/**
	 * Returns true or throws, and never returns false. The exception message names the caller's
	 * class and method, the rejected terminal ID and this channel's ID, and a successful check
	 * calls chInfo.update().
	 */
	private boolean _checkTid0(ID tid) throws WRException {
		boolean ret = true;
		if (!tid.equals(chInfo.getTerminalID())) {
			StackTraceElement caller = Tools.getCaller(2);
			StringBuilder buf = new StringBuilder();
			buf.append(caller.getClassName()).append(".").append(caller.getMethodName()).append("(")
				.append("tid=")
				.append(tid)
				.append(",")
				.append("channel=")
				.append(getID())
				.append(")");

			throw new WRException(524291, buf.toString());
		}
		chInfo.update();
		return ret;
	}

	public FieldDataResult getSystemFieldValue(ID tid, String inst) throws WRException {
		if (!_checkTid0(tid))
			return null;
		return DataKit.getSystemFieldValue(inst, engine.getWebReport(), ((AbstractEngine) engine).getUserName());
	}

	public FieldDataResult getParamFieldValue(ID tid, String inst) throws WRException {
		if (!_checkTid0(tid))
			return null;
		return DataKit.getParamFieldValue(inst, engine.getWebReport(),
			((AbstractEngine) engine).getParamBuf());
	}

	public GMapDataResult getGMapData(ID tid, String subReport, String compName, AdapterInfo info) throws WRException {
		if (!_checkTid0(tid)) {
			return null;
		}
		GMapDataResult result = null;
		// The dictionary name in the map info is normalised into a full file path, and that path
		// is used as the key to fetch a GeoProxy.
		GMapDataModel data = engine.getGMapDataModel(subReport, compName, info);
		GMapInfo mapInfo = data.getGMapInfo();
		String filename = mapInfo.getDicName();

		// convert the dic file to the full path of the file.
		filename = filename.trim();
		int namelen = filename.length();
		// The length guard keeps substring from getting a negative index. The suffix test ignores
		// case, so "world" becomes "world.xml" while "World.XML" is kept as it is.
		if (namelen < 4 || !filename.substring(namelen - 4, namelen).equalsIgnoreCase(".xml"))
			filename = filename + ".xml";
		// Only a bare name with no separator is placed under Env.gisinfoPath. A name that already
		// contains a path is used as given.
		if (filename.indexOf(File.separatorChar) < 0) {
			filename = Env.gisinfoPath + filename;
		}
		GeoProxy gProxy = context.getGeoProxyManager().get(filename);
		// Merges the engine's map data with the geographic data from the proxy, passing null as
		// the third argument.
		result = DataKit.mergeGMapData(data, gProxy, null);

		return result;
	}
}

/*
 * Declares the server calls as plain Java methods with no checked exceptions. In remote mode
 * ProxyWebReportService implements it by forwarding each method to the same-named one in
 * RemoteWebReportService. Most calls take tid and channel_id, and many add subReport and compName.
 * A few take a user id, a UserInfo or resource definitions instead, and seven take nothing.
 */
package com.mirevo.web.modules.webreport;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.Result;
import com.mirevo.web.UserInfo;
import com.mirevo.web.beans.DetailDef;
import com.mirevo.web.beans.Property;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.util.ID;

import java.util.Properties;

import jet.dataservice.api.adapter.AdapterInfo;

/**
 * The server side of the report studio: report channels, their actions, components, data and parameters, and the server's resources.
 */
public interface WebReportService {
	/**
	 * Any exception an implementation throws must be unchecked, since none is declared; the proxy
	 * throws WRException.
	 */
	public ActionResult closeReportChannel(ID tid, ID channel_id);

	/**
	 * createReport and openReport take a UserInfo and no channel_id, unlike the other ActionResult
	 * calls.
	 */
	public ActionResult createReport(ID tid, UserInfo user, ActionParameter param);

	public ActionResult doAction(ID tid, ID channel_id, ActionParameter param);

	public Result getChartData(ID tid, ID channel_id, String subReport, String compName, AdapterInfo info);

	public Result getComponent(ID tid, ID channel_id, String subReport, String compName);

	/**
	 * props here and axis in getLinkDef are varargs, so callers may pass none, and the
	 * implementation then receives an empty array.
	 */
	public Result getComponentProperties(ID tid, ID channel_id, String subReport, String compName, Property... props);

	public Result getCrosstabData(ID tid, ID channel_id, String subReport, String compName, AdapterInfo info);

	public Result getDocumentInfos(String user_id);

	public Result getDocumentTag(ID doc_id, String docPath);

	public Result getDataContainerInfos(ID tid, ID channel_id);

	public Result getFilterComponents(ID tid, ID channel_id);

	public Result getLinkDef(ID tid, ID channel_id, String compName, int... axis);

	public Result getParameters(ID tid, ID channel_id, String paramForm);

	/**
	 * One of two overloads: this one works by channel with extra Properties, the other by a pair
	 * of ResourceDef and a user.
	 */
	public Result getReportInfo(ID tid, ID channel_id, Properties info);

	public Result getReportInfo(ResourceDef rptDef, ResourceDef catDef, UserInfo user);

	/**
	 * dcType here and type in getResourceRealPath are raw ints; nothing in this interface fixes
	 * their values.
	 */
	public Result getReportResource(ID tid, ID channel_id, String subReport, int dcType);

	public Result getComponentUsedResource(ID tid, ID channel_id, String subReport, String compName);

	public Result getDataContainerInfo(ID tid, ID channel_id, String subReport, String dcName);

	public Result getResourceRealPath(ID tid, ID channel_id, String resName, int type);

	public Result getSecurityPolicies(ID tid, ID channel_id, String ds);

	public Result getServerResourceTree(String user_id, String path, String ext, boolean recursive, int permission);

	public Result getSortableComponents(ID tid, ID channel_id);

	public Result getSupportedFontNames();

	public Result getSupportedReportStyles();

	public Result getAvailablePrinters();

	public Result getTableData(ID tid, ID channel_id, String subReport, String compName, AdapterInfo info);

	public ActionResult openReport(ID tid, UserInfo user, ActionParameter param);

	public ActionResult refresh(ID tid, ID channel_id);

	/**
	 * The only call here that takes a String array, and it is not varargs.
	 */
	public Result setParameter(ID tid, ID channel_id, String paramForm, String paramName, String[] paramValues);

	public Result getServerSideDisplayMode();

	public Result getDetailDef(ID tid, ID channel_id, String compName, DetailDef detailDef);

	public Result getColumnValues(ID tid, ID channel_id, String subReport, String compName, AdapterInfo adInfo);

	public Result getChannelRelations(ID tid, ID channelId);

	public Result sayHello();

	public Result getLinkAnchorDef(ID tid, ID channel_id, String compName);

	public Result getSystemFieldValue(ID tid, ID channel_id, String value);

	public Result getParamFieldValue(ID tid, ID channel_id, String name);

	public Result getAllChannelInfo();

	public Result getLicenseInfo();

	/**
	 * Shares its parameter list with getChartData, getCrosstabData, getTableData and
	 * getColumnValues, so passing arguments meant for one of the others still compiles.
	 */
	public Result getGoogleMapData(ID tid, ID channel_id, String subReport, String compName, AdapterInfo info);
}

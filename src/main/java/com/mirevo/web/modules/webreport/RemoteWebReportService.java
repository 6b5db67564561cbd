/*
 * Declares the same methods as WebReportService, with the same names, parameters and result types,
 * each adding RemoteException so it can be exported over RMI, and ProxyWebReportService forwards
 * to it one to one. Every argument and result crosses the JVM boundary, so ID, UserInfo,
 * ActionParameter, AdapterInfo, Property, DetailDef, ResourceDef, Properties, Result and
 * ActionResult must be serializable or remote. A signature changed here without the same change in
 * WebReportService and the proxy breaks the forwarding.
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

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;

import jet.dataservice.api.adapter.AdapterInfo;

/**
 * WebReportService over RMI, for a report server in another JVM.
 */
public interface RemoteWebReportService extends Remote {
	/**
	 * Five methods return ActionResult: this one, createReport, doAction, openReport and refresh.
	 * The rest return Result.
	 */
	public ActionResult closeReportChannel(ID tid, ID channel_id) throws RemoteException;

	public ActionResult createReport(ID tid, UserInfo user, ActionParameter param) throws RemoteException;

	public ActionResult doAction(ID tid, ID channel_id, ActionParameter param) throws RemoteException;

	public Result getChartData(ID tid, ID channel_id, String subReport, String compName, AdapterInfo info) throws RemoteException;

	public Result getComponent(ID tid, ID channel_id, String subReport, String compName) throws RemoteException;

	/**
	 * props stays a varargs parameter here, so the proxy can hand its array straight on; an empty
	 * array means no Property was given.
	 */
	public Result getComponentProperties(ID tid, ID channel_id, String subReport, String compName, Property... props) throws RemoteException;

	public Result getCrosstabData(ID tid, ID channel_id, String subReport, String compName, AdapterInfo info) throws RemoteException;

	public Result getDocumentInfos(String user_id) throws RemoteException;

	public Result getDocumentTag(ID doc_id, String docPath) throws RemoteException;

	public Result getDataContainerInfos(ID tid, ID channel_id) throws RemoteException;

	public Result getFilterComponents(ID tid, ID channel_id) throws RemoteException;

	/**
	 * axis is varargs too, and the proxy hands it on as its int array.
	 */
	public Result getLinkDef(ID tid, ID channel_id, String compName, int... axis) throws RemoteException;

	public Result getParameters(ID tid, ID channel_id, String paramForm) throws RemoteException;

	public Result getReportInfo(ID tid, ID channel_id, Properties info) throws RemoteException;

	/**
	 * Overload of getReportInfo that names no channel: it takes the report and catDef as
	 * ResourceDef, plus the user.
	 */
	public Result getReportInfo(ResourceDef rptDef, ResourceDef catDef, UserInfo user) throws RemoteException;

	public Result getReportResource(ID tid, ID channel_id, String subReport, int dcType) throws RemoteException;

	public Result getComponentUsedResource(ID tid, ID channel_id, String subReport, String compName) throws RemoteException;

	public Result getDataContainerInfo(ID tid, ID channel_id, String subReport, String dcName) throws RemoteException;

	public Result getResourceRealPath(ID tid, ID channel_id, String resName, int type) throws RemoteException;

	public Result getSecurityPolicies(ID tid, ID channel_id, String ds) throws RemoteException;

	/**
	 * user_id, path and ext are three Strings in a row, so only their position tells them apart.
	 */
	public Result getServerResourceTree(String user_id, String path, String ext, boolean recursive, int permission) throws RemoteException;

	public Result getSortableComponents(ID tid, ID channel_id) throws RemoteException;

	public Result getSupportedFontNames() throws RemoteException;

	public Result getSupportedReportStyles() throws RemoteException;

	public Result getAvailablePrinters() throws RemoteException;

	public Result getTableData(ID tid, ID channel_id, String subReport, String compName, AdapterInfo info) throws RemoteException;

	public ActionResult openReport(ID tid, UserInfo user, ActionParameter param) throws RemoteException;

	public ActionResult refresh(ID tid, ID channel_id) throws RemoteException;

	/**
	 * paramValues is a plain String array, not varargs, so each caller builds the array itself.
	 */
	public Result setParameter(ID tid, ID channel_id, String paramForm, String paramName, String[] paramValues) throws RemoteException;

	public Result getServerSideDisplayMode() throws RemoteException;

	public Result getDetailDef(ID tid, ID channel_id, String compName, DetailDef detailDef) throws RemoteException;

	public Result getColumnValues(ID tid, ID channel_id, String subReport, String compName, AdapterInfo adInfo) throws RemoteException;

	/**
	 * Its second parameter is named channelId, not channel_id, but only its position matters to
	 * callers.
	 */
	public Result getChannelRelations(ID tid, ID channelId) throws RemoteException;

	/**
	 * Takes no arguments, like getSupportedFontNames, getSupportedReportStyles,
	 * getAvailablePrinters, getServerSideDisplayMode, getAllChannelInfo and getLicenseInfo.
	 */
	public Result sayHello() throws RemoteException;

	public Result getLinkAnchorDef(ID tid, ID channel_id, String compName) throws RemoteException;

	public Result getSystemFieldValue(ID tid, ID channel_id, String value) throws RemoteException;

	public Result getParamFieldValue(ID tid, ID channel_id, String name) throws RemoteException;

	public Result getAllChannelInfo() throws RemoteException;

	public Result getLicenseInfo() throws RemoteException;

	/**
	 * Same parameter list as getChartData, getCrosstabData and getTableData, so its AdapterInfo
	 * crosses RMI under the same rule.
	 */
	public Result getGoogleMapData(ID tid, ID channel_id, String subReport, String compName, AdapterInfo info) throws RemoteException;
}

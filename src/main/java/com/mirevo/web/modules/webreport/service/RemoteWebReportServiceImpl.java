/*
 * Publishes the web report operations over Java RMI as a thin pass-through: every remote method
 * hands its arguments, in the same order, to the wrapped WebReportService and returns its
 * ActionResult or Result unchanged. Most calls name their target by a tid and a channel_id; the
 * rest take user IDs, paths, resource definitions or nothing at all. The wrapped service, injected
 * by setManagedService, is the only state. It must be set before any remote call, or that call
 * throws NullPointerException.
 */
package com.mirevo.web.modules.webreport.service;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.Result;
import com.mirevo.web.UserInfo;
import com.mirevo.web.beans.DetailDef;
import com.mirevo.web.beans.Property;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.modules.webreport.RemoteWebReportService;
import com.mirevo.web.modules.webreport.WebReportService;
import com.mirevo.web.util.ID;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Properties;

import jet.dataservice.api.adapter.AdapterInfo;
import jet.server.service.ManagedService;
import jet.server.service.rmi.RemoteManagedService;

/**
 * This class is an RMI proxy which wraps {@link WebReportServiceImpl} to provide
 * RMI service.
 *
 *
 */
public final class RemoteWebReportServiceImpl
        extends UnicastRemoteObject
        implements RemoteWebReportService, RemoteManagedService {

    /**
     * Fixes the serialization version, so serialized forms stay compatible only while this value
     * is unchanged.
     */
    private static final long serialVersionUID = 710192645456683082L;

    /**
     * Transient, so a deserialized copy has no service until setManagedService runs again; every
     * delegating method dereferences it without a null check.
     */
    private transient WebReportService service;

    public RemoteWebReportServiceImpl()
            throws RemoteException {

        // Exporting happens in UnicastRemoteObject's constructor, so this object can receive
        // remote calls before setManagedService has supplied the service.
        super();
    }

    public ActionResult closeReportChannel(
            ID tid,
            ID channel_id)
            throws RemoteException {

        return service.closeReportChannel(tid, channel_id);
    }

    public ActionResult createReport(
            ID tid,
            UserInfo user,
            ActionParameter param)
            throws RemoteException {

        // createReport and openReport share this shape of tid, UserInfo and ActionParameter and
        // take no channel_id, unlike most methods here.
        return service.createReport(tid, user, param);
    }

    public ActionResult doAction(
            ID tid,
            ID channel_id,
            ActionParameter param)
            throws RemoteException {

        return service.doAction(tid, channel_id, param);
    }

    public Result getChartData(
            ID tid,
            ID channel_id,
            String subReport,
            String compName,
            AdapterInfo info)
            throws RemoteException {

        return service.getChartData(tid, channel_id, subReport, compName, info);
    }

    public Result getComponent(
            ID tid,
            ID channel_id,
            String subReport,
            String compName)
            throws RemoteException {

        return service.getComponent(tid, channel_id, subReport, compName);
    }

    public Result getComponentProperties(
            ID tid,
            ID channel_id,
            String subReport,
            String compName,
            Property... props)
            throws RemoteException {

        // props arrives as an array: a call that passes no properties yields a zero-length array,
        // not null, and that array is forwarded as is.
        return service.getComponentProperties(tid, channel_id, subReport, compName, props);
    }

    public Result getCrosstabData(
            ID tid,
            ID channel_id,
            String subReport,
            String compName,
            AdapterInfo info)
            throws RemoteException {

        return service.getCrosstabData(tid, channel_id, subReport, compName, info);
    }

    public Result getDocumentInfos(
            String user_id)
            throws RemoteException {

        return service.getDocumentInfos(user_id);
    }

    public Result getDocumentTag(
            ID doc_id,
            String docPath)
            throws RemoteException {

        return service.getDocumentTag(doc_id, docPath);
    }

    public Result getDataContainerInfos(
            ID tid,
            ID channel_id) {

        return service.getDataContainerInfos(tid, channel_id);
    }

    public Result getFilterComponents(
            ID tid,
            ID channel_id)
            throws RemoteException {

        return service.getFilterComponents(tid, channel_id);
    }

    public Result getLinkDef(
            ID tid,
            ID channel_id,
            String compName,
            int... axis)
            throws RemoteException {

        // axis is forwarded as an int array; calling with no axis values gives a zero-length
        // array, while calling with 0 and 1 gives {0, 1} in that order.
        return service.getLinkDef(tid, channel_id, compName, axis);
    }

    public Result getParameters(
            ID tid,
            ID channel_id,
            String paramForm)
            throws RemoteException {

        return service.getParameters(tid, channel_id, paramForm);
    }

    public Result getReportInfo(
            ID tid,
            ID channel_id,
            Properties info)
            throws RemoteException {

        return service.getReportInfo(tid, channel_id, info);
    }

    /**
     * This overload identifies the report by resource definitions and a user instead of a tid and
     * channel_id; the compiler picks the overload from the argument types.
     */
    public Result getReportInfo(
            ResourceDef rptDef,
            ResourceDef catDef,
            UserInfo user)
            throws RemoteException {
        return service.getReportInfo(rptDef, catDef, user);
    }

    public Result getReportResource(
            ID tid,
            ID channel_id,
            String subReport,
            int dcType)
            throws RemoteException {

        // dcType is a plain int passed on with no range check in this layer.
        return service.getReportResource(tid, channel_id, subReport, dcType);
    }

    public Result getComponentUsedResource(
            ID tid,
            ID channel_id,
            String subReport,
            String compName)
            throws RemoteException {

        return service.getComponentUsedResource(tid, channel_id, subReport, compName);
    }

    public Result getDataContainerInfo(
            ID tid,
            ID channel_id,
            String subReport,
            String dcName)
            throws RemoteException {

        return service.getDataContainerInfo(tid, channel_id, subReport, dcName);
    }

    public Result getResourceRealPath(
            ID tid,
            ID channel_id,
            String resName,
            int type)
            throws RemoteException {

        return service.getResourceRealPath(tid, channel_id, resName, type);
    }

    public Result getSecurityPolicies(
            ID tid,
            ID channel_id,
            String ds)
            throws RemoteException {

        return service.getSecurityPolicies(tid, channel_id, ds);
    }

    public Result getServerResourceTree(
            String user_id,
            String path,
            String ext,
            boolean recursive,
            int permission)
            throws RemoteException {

        // All five arguments, including the recursive flag and the permission number, pass through
        // untouched; this layer does no filtering of its own.
        return service.getServerResourceTree(user_id, path, ext, recursive, permission);
    }

    public Result getSortableComponents(
            ID tid,
            ID channel_id)
            throws RemoteException {

        return service.getSortableComponents(tid, channel_id);
    }

    public Result getSupportedFontNames()
            throws RemoteException {

        // Takes no arguments, like getSupportedReportStyles, getAvailablePrinters,
        // getServerSideDisplayMode, sayHello, getAllChannelInfo and getLicenseInfo, yet it still
        // needs the service to be set.
        return service.getSupportedFontNames();
    }

    public Result getSupportedReportStyles()
            throws RemoteException {

        return service.getSupportedReportStyles();
    }

    public Result getAvailablePrinters()
            throws RemoteException {

        return service.getAvailablePrinters();
    }

    public Result getTableData(
            ID tid,
            ID channel_id,
            String subReport,
            String compName,
            AdapterInfo info)
            throws RemoteException {

        return service.getTableData(tid, channel_id, subReport, compName, info);
    }

    public ActionResult openReport(
            ID tid,
            UserInfo user,
            ActionParameter param)
            throws RemoteException {

        return service.openReport(tid, user, param);
    }

    public ActionResult refresh(
            ID tid,
            ID channel_id)
            throws RemoteException {

        return service.refresh(tid, channel_id);
    }

    public Result setParameter(
            ID tid,
            ID channel_id,
            String paramForm,
            String paramName,
            String[] paramValues)
            throws RemoteException {

        // paramValues is forwarded as the array the RMI layer delivered, so a multi-valued
        // parameter reaches the service with its values in the caller's order.
        return service.setParameter(tid, channel_id, paramForm, paramName, paramValues);
    }

    @Override
    public Result getServerSideDisplayMode()
            throws RemoteException {

        return service.getServerSideDisplayMode();
    }

    @Override
    public void setManagedService(ManagedService service) {

        // Only WebReportServiceImpl passes this cast; any other ManagedService throws
        // ClassCastException before the assignment, leaving the previous service in place.
        this.service = (WebReportServiceImpl) service;
    }

    @Override
    public Result getDetailDef(ID tid, ID channel_id, String compName, DetailDef detailDef)
            throws RemoteException {

        // When detailDef is not a remote object it arrives as a serialized copy, so changes the
        // service makes to it do not reach the caller; only the returned Result does.
        return service.getDetailDef(tid, channel_id, compName, detailDef);
    }

    @Override
    public Result getColumnValues(ID tid, ID channel_id, String subReport, String compName, AdapterInfo adInfo) throws RemoteException {

        return service.getColumnValues(tid, channel_id, subReport, compName, adInfo);
    }

    @Override
    public Result getChannelRelations(ID tid, ID channelId) throws RemoteException {

        return service.getChannelRelations(tid, channelId);
    }

    @Override
    public Result sayHello() throws RemoteException {

        // Forwards like every other method here, so it throws NullPointerException if the service
        // was never set.
        return service.sayHello();
    }

    @Override
    public Result getLinkAnchorDef(ID tid, ID channel_id, String compName) throws RemoteException {

        return service.getLinkAnchorDef(tid, channel_id, compName);
    }

    @Override
    public String getProxyClass()
            throws RemoteException {

        // A constant class name that does not touch the wrapped service, so it answers even before
        // setManagedService.
        return "com.mirevo.web.modules.webreport.client.ProxyWebReportService";
    }

    @Override
    public Result getSystemFieldValue(ID tid, ID channel_id, String value) throws RemoteException {

        return service.getSystemFieldValue(tid, channel_id, value);
    }

    @Override
    public Result getParamFieldValue(ID tid, ID channel_id, String name) throws RemoteException {

        return service.getParamFieldValue(tid, channel_id, name);
    }

    @Override
    public Result getAllChannelInfo() throws RemoteException {

        return service.getAllChannelInfo();
    }

    @Override
    public Result getLicenseInfo() throws RemoteException {

        return service.getLicenseInfo();
    }

    @Override
    public Result getGoogleMapData(ID tid, ID channel_id, String subReport, String compName, AdapterInfo info) throws RemoteException {

        // Shares the argument shape of getChartData, getCrosstabData, getTableData and
        // getColumnValues: tid, channel_id, sub-report, component name and AdapterInfo, forwarded
        // in that order.
        return service.getGoogleMapData(tid, channel_id, subReport, compName, info);
    }


}

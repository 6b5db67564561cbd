/*
 * Implements WebReportService by handing each call, with the same arguments in the same order, to
 * the RemoteWebReportService method of the same name and returning its result unchanged. The only
 * state is the remote stub, which every call reads, so setRemoteManagedService must run before any
 * report call. Only RemoteException is wrapped; any runtime exception the stub throws leaves as it
 * is. A method added to WebReportService needs a matching one in RemoteWebReportService and a
 * forwarder here.
 */
package com.mirevo.web.modules.webreport.client;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.Result;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.DetailDef;
import com.mirevo.web.beans.Property;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.modules.webreport.RemoteWebReportService;
import com.mirevo.web.modules.webreport.WebReportService;
import com.mirevo.web.util.ID;

import java.rmi.RemoteException;
import java.util.Properties;

import jet.JException;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.server.service.ProxyManagedService;
import jet.server.service.ServiceEnv;
import jet.server.service.ServiceSummary;
import jet.server.service.rmi.RemoteManagedService;

/**
 * The web tier's WebReportService in remote mode: every call goes to the RemoteWebReportService
 * of the server JVM over RMI; a RemoteException becomes WRException 131074. The lifecycle calls
 * do nothing here, the server runs the service.
 */
public final class ProxyWebReportService implements WebReportService, ProxyManagedService {

    /**
     * Null until setRemoteManagedService runs. While null, every forwarding method fails with
     * NullPointerException rather than WRException, since each catch covers only RemoteException.
     */
    private RemoteWebReportService service;

    public void setRemoteManagedService(RemoteManagedService service) {
        // The cast expects a RemoteWebReportService; any other RemoteManagedService throws
        // ClassCastException here, at setup, rather than on the first call.
        this.service = (RemoteWebReportService) service;
    }

    public ServiceSummary getSummary() {
        // No summary is built on this side, so callers of getSummary must accept null.
        return null;
    }

    public String getType() {
        // The type is null as well; nothing here names the service kind.
        return null;
    }

    /**
     * Nothing is read from the ServiceEnv; the stub comes only through setRemoteManagedService.
     */
    public void init(ServiceEnv env) throws JException {
    }

    public void start() {
    }

    /**
     * stop leaves the field as it is, so calls made after stop still go to the stub.
     */
    public void stop() {
    }

    /**
     * Over RMI, a RemoteException does not tell whether the server ran the call, so after a
     * WRException from here the channel may or may not be closed.
     */
    public ActionResult closeReportChannel(ID tid, ID channel_id) {
        try {
            return service.closeReportChannel(tid, channel_id);
        } catch (RemoteException e) {
            // WRException must be unchecked, since this method declares no exception. The caught
            // RemoteException is passed to it.
            throw new WRException(131074, e);
        }
    }

    /**
     * Returns an ActionResult, like closeReportChannel, doAction, openReport and refresh; every
     * other method here returns a plain Result.
     */
    public ActionResult createReport(ID tid, UserInfo user, ActionParameter param) {
        try {
            return service.createReport(tid, user, param);
        } catch (RemoteException e) {
            throw new WRException(131074, e);
        }
    }

    /**
     * tid and channel_id are both IDs, so swapping them still compiles; the forwarder keeps the
     * interface's order, and callers must do the same.
     */
    public ActionResult doAction(ID tid, ID channel_id, ActionParameter param) {
        try {
            return service.doAction(tid, channel_id, param);
        } catch (RemoteException e) {
            throw new WRException(131074, e);
        }
    }

    /**
     * Has the same argument list as createReport, so a call meant for one that goes to the other
     * is not caught by the compiler.
     */
    public ActionResult openReport(ID tid, UserInfo user, ActionParameter param) {
        try {
            return service.openReport(tid, user, param);
        } catch (RemoteException e) {
            throw new WRException(131074, e);
        }
    }

    public ActionResult refresh(ID tid, ID channel_id) {
        try {
            return service.refresh(tid, channel_id);
        } catch (RemoteException e) {
            throw new WRException(131074, e);
        }
    }

    /**
     * AdapterInfo goes to the server as an RMI argument, so it must be serializable or remote. The
     * same holds for getCrosstabData, getTableData, getColumnValues and getGoogleMapData.
     */
    public Result getChartData(ID tid, ID channel_id, String subReport, String compName, AdapterInfo info) {
        try {
            return service.getChartData(tid, channel_id, subReport, compName, info);
        } catch (RemoteException e) {
            throw new WRException(131074, e);
        }
    }

    public Result getComponent(ID tid, ID channel_id, String subReport, String compName) {
        try {
            return service.getComponent(tid, channel_id, subReport, compName);
        } catch (RemoteException e) {
            throw new WRException(131074, e);
        }
    }

    /**
     * props arrives as an array and is handed on as that array, so the remote varargs method gets
     * an empty array when no Property was given, and null if a caller passed null.
     */
    public Result getComponentProperties(ID tid, ID channel_id, String subReport, String compName, Property... props) {
        try {
            return service.getComponentProperties(tid, channel_id, subReport, compName, props);
        } catch (RemoteException e) {
            throw new WRException(131074, e);
        }
    }

    public Result getCrosstabData(ID tid, ID channel_id, String subReport, String compName, AdapterInfo info) {
        try {
            return service.getCrosstabData(tid, channel_id, subReport, compName, info);
        } catch (RemoteException e) {
            throw new WRException(131074, e);
        }
    }

    /**
     * Takes only the user_id string, with no tid or channel; getServerResourceTree takes the user
     * the same way.
     */
    public Result getDocumentInfos(String user_id) {
        try {
            return service.getDocumentInfos(user_id);
        } catch (RemoteException e) {
            throw new WRException(131074, e);
        }
    }

    /**
     * Neither argument is checked here, so a null goes to the server as it is.
     */
    public Result getDocumentTag(ID doc_id, String docPath) {
        try {
            return service.getDocumentTag(doc_id, docPath);
        } catch (RemoteException e) {
            throw new WRException(131074, e);
        }
    }

    public Result getDataContainerInfos(ID tid, ID channel_id) {
        try {
            return service.getDataContainerInfos(tid, channel_id);
        } catch (RemoteException e) {
            throw new WRException(131074, e);
        }
    }

    public Result getFilterComponents(ID tid, ID channel_id) {
        try {
            return service.getFilterComponents(tid, channel_id);
        } catch (RemoteException e) {
            throw new WRException(131074, e);
        }
    }

    /**
     * axis is forwarded as one int array; with no axis given, the server gets an empty array.
     */
    public Result getLinkDef(ID tid, ID channel_id, String compName, int... axis) {
        try {
            return service.getLinkDef(tid, channel_id, compName, axis);
        } catch (RemoteException e) {
            throw new WRException(131074, e);
        }
    }

    public Result getParameters(ID tid, ID channel_id, String paramForm) {
        try {
            return service.getParameters(tid, channel_id, paramForm);
        } catch (RemoteException e) {
            throw new WRException(131074, e);
        }
    }

    /**
     * Overloaded: this form names a channel and passes extra Properties, while the next takes the
     * report and catDef as ResourceDef plus the user, with no channel. Each forwards to the remote
     * overload with the same parameter types.
     */
    public Result getReportInfo(ID tid, ID channel_id, Properties info) {
        try {
            return service.getReportInfo(tid, channel_id, info);
        } catch (RemoteException e) {
            throw new WRException(131074, e);
        }
    }

    public Result getReportInfo(ResourceDef rptDef, ResourceDef catDef, UserInfo user) {
        try {
            return service.getReportInfo(rptDef, catDef, user);
        } catch (RemoteException e) {
            throw new WRException(131074, e);
        }
    }

    /**
     * dcType is a plain int passed through, as is type in getResourceRealPath; the proxy gives
     * neither a meaning and checks no range.
     */
    public Result getReportResource(ID tid, ID channel_id, String subReport, int dcType) {
        try {
            return service.getReportResource(tid, channel_id, subReport, dcType);
        } catch (RemoteException e) {
            throw new WRException(131074, e);
        }
    }

    public Result getComponentUsedResource(ID tid, ID channel_id, String subReport, String compName) {
        try {
            return service.getComponentUsedResource(tid, channel_id, subReport, compName);
        } catch (RemoteException e) {
            throw new WRException(131074, e);
        }
    }

    public Result getDataContainerInfo(ID tid, ID channel_id, String subReport, String dcName) {
        try {
            return service.getDataContainerInfo(tid, channel_id, subReport, dcName);
        } catch (RemoteException e) {
            throw new WRException(131074, e);
        }
    }

    public Result getResourceRealPath(ID tid, ID channel_id, String resName, int type) {
        try {
            return service.getResourceRealPath(tid, channel_id, resName, type);
        } catch (RemoteException e) {
            throw new WRException(131074, e);
        }
    }

    public Result getSecurityPolicies(ID tid, ID channel_id, String ds) {
        try {
            return service.getSecurityPolicies(tid, channel_id, ds);
        } catch (RemoteException e) {
            throw new WRException(131074, e);
        }
    }

    /**
     * user_id, path and ext are three Strings in a row, so only their order tells them apart;
     * recursive and permission follow as they are.
     */
    public Result getServerResourceTree(String user_id, String path, String ext, boolean recursive, int permission) {
        try {
            return service.getServerResourceTree(user_id, path, ext, recursive, permission);
        } catch (RemoteException e) {
            throw new WRException(131074, e);
        }
    }

    public Result getSortableComponents(ID tid, ID channel_id) {
        try {
            return service.getSortableComponents(tid, channel_id);
        } catch (RemoteException e) {
            throw new WRException(131074, e);
        }
    }

    /**
     * One of seven calls with no arguments; they reach the server the same way and fail the same
     * way when RMI does.
     */
    public Result getSupportedFontNames() {
        try {
            return service.getSupportedFontNames();
        } catch (RemoteException e) {
            throw new WRException(131074, e);
        }
    }

    public Result getSupportedReportStyles() {
        try {
            return service.getSupportedReportStyles();
        } catch (RemoteException e) {
            throw new WRException(131074, e);
        }
    }

    public Result getAvailablePrinters() {
        try {
            return service.getAvailablePrinters();
        } catch (RemoteException e) {
            throw new WRException(131074, e);
        }
    }

    public Result getTableData(ID tid, ID channel_id, String subReport, String compName, AdapterInfo info) {
        try {
            return service.getTableData(tid, channel_id, subReport, compName, info);
        } catch (RemoteException e) {
            throw new WRException(131074, e);
        }
    }

    /**
     * paramValues is a String array, not varargs, so a caller setting one value wraps it in an
     * array.
     */
    public Result setParameter(ID tid, ID channel_id, String paramForm, String paramName, String[] paramValues) {
        try {
            return service.setParameter(tid, channel_id, paramForm, paramName, paramValues);
        } catch (RemoteException e) {
            throw new WRException(131074, e);
        }
    }

    public Result getServerSideDisplayMode() {
        try {
            return service.getServerSideDisplayMode();
        } catch (RemoteException e) {
            throw new WRException(131074, e);
        }
    }

    public Result getDetailDef(ID tid, ID channel_id, String compName, DetailDef detailDef) {
        try {
            return service.getDetailDef(tid, channel_id, compName, detailDef);
        } catch (RemoteException e) {
            throw new WRException(131074, e);
        }
    }

    public Result getColumnValues(ID tid, ID channel_id, String subReport, String compName, AdapterInfo adInfo) {
        try {
            return service.getColumnValues(tid, channel_id, subReport, compName, adInfo);
        } catch (RemoteException e) {
            throw new WRException(131074, e);
        }
    }

    /**
     * The remote method names its second parameter channelId; only the position matters for the
     * call.
     */
    public Result getChannelRelations(ID tid, ID channel_id) {
        try {
            return service.getChannelRelations(tid, channel_id);
        } catch (RemoteException e) {
            throw new WRException(131074, e);
        }
    }

    /**
     * Sends no arguments, so a WRException from here cannot come from marshalling an argument.
     */
    public Result sayHello() {
        try {
            return service.sayHello();
        } catch (RemoteException e) {
            throw new WRException(131074, e);
        }
    }

    public Result getLinkAnchorDef(ID tid, ID channel_id, String compName) {
        try {
            return service.getLinkAnchorDef(tid, channel_id, compName);
        } catch (RemoteException e) {
            throw new WRException(131074, e);
        }
    }

    public Result getSystemFieldValue(ID tid, ID channel_id, String value) {
        try {
            return service.getSystemFieldValue(tid, channel_id, value);
        } catch (RemoteException e) {
            throw new WRException(131074, e);
        }
    }

    public Result getParamFieldValue(ID tid, ID channel_id, String name) {
        try {
            return service.getParamFieldValue(tid, channel_id, name);
        } catch (RemoteException e) {
            throw new WRException(131074, e);
        }
    }

    public Result getAllChannelInfo() {
        try {
            return service.getAllChannelInfo();
        } catch (RemoteException e) {
            throw new WRException(131074, e);
        }
    }

    public Result getLicenseInfo() {
        try {
            return service.getLicenseInfo();
        } catch (RemoteException e) {
            throw new WRException(131074, e);
        }
    }

    /**
     * Same five arguments as getChartData, and its AdapterInfo crosses RMI under the same rule.
     */
    public Result getGoogleMapData(ID tid, ID channel_id, String subReport, String compName, AdapterInfo info) {
        try {
            return service.getGoogleMapData(tid, channel_id, subReport, compName, info);
        } catch (RemoteException e) {
            throw new WRException(131074, e);
        }
    }
}

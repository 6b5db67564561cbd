package com.mirevo.web.modules.dashboard.client.action;

import com.mirevo.web.Action;
import com.mirevo.web.ActionFactory;
import com.mirevo.web.ActionParameterImpl;
import com.mirevo.web.Result;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.beans.ResourceExt;
import com.mirevo.web.client.ActionEnvImpl;
import com.mirevo.web.client.Logger;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class RunDSBAppAction extends AbstractAction {

    protected int _doAction(HttpServletRequest req, HttpServletResponse res) {
        ActionEnvImpl env = (ActionEnvImpl) E;
        ActionParameterImpl Aparam = new ActionParameterImpl("UNKNOWN");
        Action action = null;

        ID pid = webos.login(E.getUserInfo());
        env.setPID(pid);

        String temp = req.getParameter("jrd_lastsession");
        boolean last = temp != null ? Boolean.parseBoolean(temp) : false;

        ResourceExt rExt = null;
        temp = req.getParameter("jrd_resext");
        if (temp != null) {
            try {
                rExt = ResourceExt.parse(temp);
            } catch (JSONException e) {
                Logger.logD("ResourceExt string: " + temp);
                WRException we = new WRException(196610, e);
                Logger.logE(we);
                return we.getErrorCode();
            }
        } else if (last) {
            env.setModuleName("dash");
            env.setActionName("GetLastSessionAction");
            Aparam = new ActionParameterImpl(env.getActionName());
            Aparam.setParameter("makeout", Boolean.FALSE);
            env.setParameter(Aparam);
            ActionFactory fac = ctx.getActionFactory(env.getModuleName());
            try {
                action = fac.createAction(env);
                try {
                    action.doAction();
                    Result result = env.getResult();
                    if (!result.isOK())
                        throw result.getException();
                    rExt = (ResourceExt) result.getResultObject();
                } catch (RuntimeException e) {
                    throw (e instanceof WRException) ? e : new WRException(16711681, e);
                }
            } catch (WRException we) {
                Logger.logE(we);
                return we.getErrorCode();
            }
        } else
            rExt = new ResourceExt();

        List<String> dsbs = new ArrayList<String>();
        List<ResourceDef> dsbReses = rExt.getResources();
        if (dsbReses.size() == 0 && rExt.getActiveIndex() == -1) {
            env.setModuleName("dash");
            env.setActionName("CreateDashboardAction");
            Aparam = new ActionParameterImpl(env.getActionName());
            Aparam.setParameter("makeout", Boolean.FALSE);
            env.setParameter(Aparam);
            ActionFactory fac = ctx.getActionFactory(env.getModuleName());
            try {
                action = fac.createAction(env);
                try {
                    action.doAction();
                    Result result = env.getResult();
                    if (!result.isOK())
                        throw result.getException();
                } catch (RuntimeException e) {
                    throw (e instanceof WRException) ? e : new WRException(16711681, e);
                }
            } catch (WRException we) {
                Logger.logE(we);
                return we.getErrorCode();
            }

            return 0;
        }

        for (ResourceDef dsbRes : dsbReses) {
            env.setModuleName("dash");
            env.setActionName("OpenDashboardAction");
            Aparam = new ActionParameterImpl(env.getActionName());
            Aparam.setParameter("jrd_dsbres", dsbRes);
            Aparam.setParameter("makeout", Boolean.FALSE);
            env.setParameter(Aparam);
            ActionFactory fac = ctx.getActionFactory(env.getModuleName());
            try {
                action = fac.createAction(env);
                try {
                    action.doAction();
                    Result result = env.getResult();
                    if (result.isOK()) {
                        KVMapDef rsObj = (KVMapDef) result.getResultObject();
                        String dsbid = (String) rsObj.get("dsbid");
                        dsbs.add(dsbid);
                    } else
                        throw result.getException();
                } catch (RuntimeException e) {
                    throw (e instanceof WRException) ? e : new WRException(16711681, e);
                }
            } catch (WRException we) {
                Logger.logE(we);
                return we.getErrorCode();
            }
        }

        env.setModuleName("dash");
        env.setActionName("SetActiveDSBAction");
        Aparam = new ActionParameterImpl(env.getActionName());
        Aparam.setParameter("jrd_dsbid", dsbs.get(rExt.getActiveIndex()));
        Aparam.setParameter("makeout", Boolean.FALSE);
        env.setParameter(Aparam);
        ActionFactory fac = ctx.getActionFactory(env.getModuleName());
        try {
            action = fac.createAction(env);
            try {
                action.doAction();
                Result result = env.getResult();
                if (!result.isOK())
                    throw result.getException();
            } catch (RuntimeException e) {
                throw (e instanceof WRException) ? e : new WRException(16711681, e);
            }
        } catch (WRException we) {
            Logger.logE(we);
            return we.getErrorCode();
        }

        return 0;
    }
}

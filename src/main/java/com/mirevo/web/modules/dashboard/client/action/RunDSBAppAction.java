/*
 * Starts a dashboard session by logging the user in for a new process ID and choosing the
 * dashboards to open. It runs the dash module's actions in process to open them and mark one
 * active, then returns the pid, the dashboard IDs and the active ID. The set comes from the JSON
 * jrd_resext parameter, else from the last saved session when jrd_lastsession is true, else from
 * an empty ResourceExt. Each sub-action runs with makeout false, so its result is stored on the
 * shared environment and read right after the call. The environment's module, action and parameter
 * are overwritten before each call, and the first failure stops the run and is written as an
 * error.
 */
package com.mirevo.web.modules.dashboard.client.action;

import com.mirevo.web.Action;
import com.mirevo.web.ActionFactory;
import com.mirevo.web.ActionParameterImpl;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.Result;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.beans.ResourceExt;
import com.mirevo.web.client.ActionEnvImpl;
import com.mirevo.web.client.Logger;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class RunDSBAppAction extends AbstractAction {

    protected int _doAction(HttpServletRequest req, HttpServletResponse res) {
        ActionEnvImpl env = (ActionEnvImpl) E;
        // Every path that runs an action replaces this with a parameter named after that action.
        ActionParameterImpl Aparam = new ActionParameterImpl("UNKNOWN");
        Action action = null;

        // Each run logs in anew. The pid is set on env before any sub-action so that they all act
        // in this process.
        ID pid = webos.login(E.getUserInfo());
        env.setPID(pid);

        String temp = req.getParameter("jrd_lastsession");
        // Only a present value of "true", in any letter case, selects the last session; absence or
        // any other text means false.
        boolean last = temp != null ? Boolean.parseBoolean(temp) : false;

        ResourceExt rExt = null;
        temp = req.getParameter("jrd_resext");
        // An explicit jrd_resext takes precedence over jrd_lastsession.
        if (temp != null) {
            try {
                rExt = ResourceExt.parse(temp);
            } catch (JSONException e) {
                // The raw string is logged at debug level so the payload that failed to parse can
                // be inspected.
                Logger.logD("ResourceExt string: " + temp);
                WRException we = new WRException(196610, e);
                Logger.logE(we);
                return writeErrorMessage(res, we, locale);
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
                    // The saved session's result object must be a ResourceExt. Any other type
                    // raises ClassCastException, which the catch below wraps.
                    rExt = (ResourceExt) result.getResultObject();
                } catch (RuntimeException e) {
                    // Runtime failures that are not already a WRException are wrapped with code
                    // 16711681, so the outer catch reports every failure the same way.
                    throw (e instanceof WRException) ? e : new WRException(16711681, e);
                }
            } catch (WRException we) {
                Logger.logE(we);
                return writeErrorMessage(res, we, locale);
            }
        } else
            rExt = new ResourceExt();

        List<String> dsbs = new ArrayList<String>();
        List<ResourceDef> dsbReses = rExt.getResources();
        // With no resources and no active index, one new dashboard is created and returned as
        // active, and the open and activate steps below are skipped.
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
                    // The new dashboard's ID is read from the dsbid key of the KVMapDef result.
                    dsbs.add((String) ((KVMapDef) result.getResultObject()).get("dsbid"));
                } catch (RuntimeException e) {
                    throw (e instanceof WRException) ? e : new WRException(16711681, e);
                }
            } catch (WRException we) {
                Logger.logE(we);
                return writeErrorMessage(res, we, locale);
            }

            // dsbs holds only the one new ID here, so index 0 is the active dashboard.
            return writeResult(res, pid, dsbs, dsbs.get(0));
        }

        // Dashboards open in resource order, so positions in dsbs match the resource list. For
        // example, with three resources and activeIndex 1, the second opened ID becomes active.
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
                return writeErrorMessage(res, we, locale);
            }
        }

        env.setModuleName("dash");
        env.setActionName("SetActiveDSBAction");
        Aparam = new ActionParameterImpl(env.getActionName());
        // The precondition is that activeIndex lies within the opened list, since it is used
        // directly as a list index here and in the final result.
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
            return writeErrorMessage(res, we, locale);
        }

        return writeResult(res, pid, dsbs, dsbs.get(rExt.getActiveIndex()));
    }

    /**
     * Hands on what was made, as LoginAction does: the new process (pid), its dashboards in
     * order (ids) and the active one (dsbid).
     */
    private int writeResult(HttpServletResponse res, ID pid, List<String> dsbs, String active) {
        // When makeout is false, the result is stored on the environment instead of written out.
        // This lets a caller run this action the same way this action runs its sub-actions.
        ActionResultImpl ret = new ActionResultImpl();
        KVMapDef result = new KVMapDef();
        result.put("pid", pid.toString());
        result.put("ids", JSONArray.listToJSONArray(dsbs));
        result.put("dsbid", active);
        ret.setResultObject(result);
        if (makeout)
            writeResultMessage(res, ret, locale);
        else
            ((ActionEnvImpl) E).setResult(ret);
        return 0;
    }
}

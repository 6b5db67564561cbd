/*
 * Runs one dashboard action in a fixed order: beforeAction, then checkActionEnv, which loads the
 * service context, the data service and the dashboard's lock, then the subclass's _doAction while
 * holding that lock, then storing the result on the environment and calling afterAction with its
 * error code. The helpers find the dashboard and gadget files under the "dashboard" directory.
 * They read the engines stored on those files as the attributes "lce" and "lcse". Subclasses
 * override _doAction and use these helpers to reach their engines.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.LCSetEngineImpl;
import com.mirevo.web.service.ActionEnvImpl;
import com.mirevo.web.service.Logger;
import com.mirevo.web.service.ServiceContext;
import com.mirevo.web.util.concurrent.Critical;
import com.mirevo.web.vfs.VFile;

import jet.dataservice.api.JDataService;

public class AbstractAction extends com.mirevo.web.service.action.AbstractAction {
    protected ServiceContext ctx;
    protected JDataService DS;
    protected Critical critical;

    @Override
    protected void checkActionEnv() throws WRException {
        // The "ServiceContext" attribute must be present; the data service and the dashboard lock
        // are both taken from it.
        this.ctx = (ServiceContext) E.getAttribute("ServiceContext");
        this.DS = ctx.getDataService();
        String dashID = (String) E.getActionParameter().getParameter("jrd_dsbid");
        // A lock is looked up only when the request names a dashboard; it comes from that
        // dashboard's set engine and is null when no engine is found.
        if (dashID != null) {
            LCSetEngineImpl Eng = this.getLCSetEngine(dashID);
            critical = Eng != null ? Eng.getCritical() : null;
        }
    }

    public int doAction() {
        this.beforeAction();
        ActionResult result;
        try {
            checkActionEnv();
            result = null;
        } catch (WRException we) {
            // If the environment check fails, the action and afterAction do not run, and no result
            // is stored.
            return we.getErrorCode();
        }
        try {
            // actions on the same dashboard run exclusively
            if (critical != null) {
                critical.enter();
            }
            result = this._doAction(E.getActionParameter());
        } catch (WRException e) {
            Logger.logE(e);
            result = new ActionResultImpl(e);
        } catch (RuntimeException e) {
            // Runtime exceptions and other throwables are wrapped with error code 0xff0001 and
            // logged, so the caller gets an error result instead of an exception.
            WRException we = new WRException(0xff0001, e);
            Logger.logE(we);
            result = new ActionResultImpl(we);
        } catch (Throwable e) {
            WRException we = new WRException(0xff0001, e);
            Logger.logE(we);
            result = new ActionResultImpl(we);
        } finally {
            // The finally block releases the lock on success and on error, so a failing action
            // does not leave the dashboard locked.
            if (critical != null) {
                critical.exit();
            }
        }
        ((ActionEnvImpl) E).setResult(result);
        int err = result.getErrorCode();
        this.afterAction(err);
        return err;
    }

    /**
     * Default body that returns an empty result; subclasses override it with their real work.
     */
    protected ActionResult _doAction(ActionParameter Aparam) {
        return new ActionResultImpl();
    }

    protected VFile getDshFile(String dshID) {
        VFile dsbDir = proc.getFile("dashboard");
        return dsbDir.getFile(dshID);
    }

    protected VFile getGadgetFile(String dshID, String gadgetID) {
        VFile dsbDir = proc.getFile("dashboard");
        VFile dsbFile = dsbDir.getFile(dshID);
        VFile gadgetDir = dsbFile.getFile("gadget");
        return gadgetDir.getFile(gadgetID);
    }

    protected VFile getGadgetFile(VFile dsbFile, String gadgetID) {
        VFile gadgetDir = dsbFile.getFile("gadget");
        return gadgetDir.getFile(gadgetID);
    }

    protected LCEngineImpl getLCEngine(String dashID, String lcID) {
        VFile gadgetFile = this.getGadgetFile(dashID, lcID);
        // Unlike getLCSetEngine, this does not check for a missing gadget file.
        return (LCEngineImpl) gadgetFile.getAttribute("lce");
    }

    protected LCSetEngineImpl getLCSetEngine(String dashID) {
        VFile dsbDir = proc.getFile("dashboard");
        VFile dsbFile = dsbDir.getFile(dashID);
        // Returns null when the dashboard file is not found.
        return (dsbFile != null) ? (LCSetEngineImpl) dsbFile.getAttribute("lcse") : null;
    }
}

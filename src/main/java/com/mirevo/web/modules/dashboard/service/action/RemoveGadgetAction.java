package com.mirevo.web.modules.dashboard.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.modules.component.service.action.CloseReportAction;
import com.mirevo.web.modules.dashboard.Dashboard;
import com.mirevo.web.modules.dashboard.Gadget;
import com.mirevo.web.service.ActionEnvImpl;

public class RemoveGadgetAction extends AbstractAction {

    @Override
    protected ActionResult _doAction(ActionParameter params) {
        // The gadget of jrd_objdef's id leaves the panel jrd_dest of the dashboard jrd_dsbid.
        Dashboard D = getDashboard(params);
        String des = (String) params.getParameter("jrd_dest");
        String id = getGadget(D, params, getGadgetDef(params)).getId();
        // A gadget of a run dashboard has its component engine; the component module's close
        // takes the gadget out and closes that engine (its answer tells the changed filters).
        if (proc.getFile("dashboard/" + params.getParameter("jrd_dsbid") + "/gadget/" + id) != null) {
            params.setParameter("jrd_lcid", id);
            params.setParameter("jrd_comp", des);
            CloseReportAction close = new CloseReportAction();
            close.init(E);
            close.doAction();
            return (ActionResult) ((ActionEnvImpl) E).getResult();
        }
        D.delGadget(des, id);
        return new ActionResultImpl();
    }
}

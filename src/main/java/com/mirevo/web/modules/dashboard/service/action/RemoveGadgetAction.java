package com.mirevo.web.modules.dashboard.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;

public class RemoveGadgetAction extends AbstractAction {

    @Override
    protected ActionResultImpl _doAction(ActionParameter params) {
        // Returns an empty result without reading params.
        ActionResultImpl res = new ActionResultImpl();
        return res;
    }
}

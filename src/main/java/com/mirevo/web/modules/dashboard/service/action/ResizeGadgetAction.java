package com.mirevo.web.modules.dashboard.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;

public class ResizeGadgetAction extends AbstractAction {

    @Override
    protected ActionResultImpl _doAction(ActionParameter params) {
        // Returns an empty result without reading params.
        return new ActionResultImpl();
    }
}

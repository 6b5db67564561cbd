package com.mirevo.web.modules.dashboard.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;

public class ResizeGadgetAction extends AbstractAction {

    @Override
    protected ActionResultImpl _doAction(ActionParameter params) {
        // Returns null instead of a result object.
        return null;
    }
}

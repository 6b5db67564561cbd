package com.mirevo.web.modules.dashboard.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.modules.dashboard.Dashboard;
import com.mirevo.web.modules.dashboard.Gadget;
import com.mirevo.web.ui.Component;
import com.mirevo.web.util.json.JSONObject;

public class ResizeGadgetAction extends AbstractAction {

    @Override
    protected ActionResultImpl _doAction(ActionParameter params) {
        // The gadget of jrd_objdef's id in the panel jrd_dest takes the width and height of
        // jrd_objdef; the rest of it (module, config, engine) stays.
        Gadget def = getGadgetDef(params);
        Dashboard D = getDashboard(params);
        Gadget G = getGadget(D, params, def);
        JSONObject o = (JSONObject) G.toJSONObject();
        JSONObject size = (JSONObject) def.toJSONObject();
        o.put("width", size.opt("width"));
        o.put("height", size.opt("height"));
        Component.parse(G, o);
        return new ActionResultImpl(G);
    }
}
